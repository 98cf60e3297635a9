/*
 * Builds the action menu for a tapped post-page row. It decides whether the item is the post or a
 * reply and whether the logged-in user wrote it, then shows the menu and routes the chosen entry
 * to a ReplyActionCallback.
 */
package com.netease.eplay;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;

import com.netease.eplay.content.Content;
import com.netease.eplay.content.ReplyContent;
import com.netease.eplay.content.SelfInfo;

/**
 * A tap on a row of the post page opens the menu of actions on that post or reply: reply, copy,
 * report, and delete for the logged-in user's own.
 */
class ReplyItemClickListener implements AdapterView.OnItemClickListener {
	final PostContentView2 postView;

	ReplyItemClickListener(PostContentView2 postView) {
		this.postView = postView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Object item = parent.getItemAtPosition(position);
		// Rows whose item is not a Content get no menu.
		if (item instanceof Content) {
			boolean canDelete = isOwn((Content) item);
			// The post is passed with a null reply, and a reply is passed as itself.
			showActions(postView.getContext(), new ReplyActionCallback(this, !(item instanceof ReplyContent),
					item instanceof ReplyContent ? (ReplyContent) item : null, canDelete), canDelete);
		}
	}

	/** Whether the logged-in user wrote the post or reply. */
	static boolean isOwn(Content content) {
		SelfInfo self = ConfigUtil.getSelfInfo();
		// A user who is not logged in gives false, so the menu has no delete entry.
		return self != null && self.userId == content.authorId;
	}

	/** The menu; cancel closes it doing nothing. */
	static void showActions(Context context, final ReplyActions actions, boolean canDelete) {
		// The entry order must match the switch below. Delete is only ever index 3, so it is
		// absent when canDelete is false.
		String[] names = new String[canDelete ? 4 : 3];
		names[0] = context.getString(R.string.etext_pop_operations_reply);
		names[1] = context.getString(R.string.etext_pop_operations_copy);
		names[2] = context.getString(R.string.etext_pop_operations_report);
		if (canDelete) {
			names[3] = context.getString(R.string.etext_pop_operations_delete);
		}
		// The cancel button has no listener, so it only closes the dialog.
		new AlertDialog.Builder(context).setItems(names, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case 0:
					actions.onReply();
					break;
				case 1:
					actions.onCopy();
					break;
				case 2:
					actions.onReport();
					break;
				case 3:
					actions.onDelete();
					break;
				}
			}
		}).setNegativeButton(R.string.etext_pop_operations_cancel, null).show();
	}
}
