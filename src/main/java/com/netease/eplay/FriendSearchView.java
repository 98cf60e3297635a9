/*
 * Search page. A click on button1 sends a FriendSearchRequest for the trimmed input. The type-702
 * reply replaces the contents of results, and the adapter, which shares that list, redraws. A row
 * click opens that user's page through PageManager.
 */
package com.netease.eplay;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.netease.eplay.content.Friend;

import java.util.ArrayList;

/** Friend search page: finds users by nickname and opens the chosen one's profile. */
public class FriendSearchView extends StatefulFrameLayout implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private final EditText nameInput;
	/**
	 * The adapter shares this list, so it is cleared and refilled in place, never replaced by a
	 * new list.
	 */
	private final ArrayList results = new ArrayList();
	private final FriendListAdapter adapter;

	public FriendSearchView(Context context, ActivityHost host) {
		super(context);
		// listener is set before anything else, because onAttachedToWindow sets the title through
		// it.
		listener = host;
		View view = LayoutInflater.from(context).inflate(R.layout.eplay_l_friend_search, this);
		nameInput = (EditText) view.findViewById(R.id.editText1);
		view.findViewById(R.id.button1).setOnClickListener(this);
		ListView listView = (ListView) view.findViewById(R.id.listView);
		adapter = new FriendListAdapter(context, results);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		String name = nameInput.getText().toString().trim();
		// Input that is empty after trimming sends nothing and leaves the keyboard as it is.
		if (name.length() != 0) {
			hideKeyboard();
			showLoadingDelayed();
			sendMessage(new FriendSearchRequest(name));
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		PageManager.openUserPage(((Friend) results.get(position)).userId);
	}

	@Override
	public void OnMessageReceived(int type, IncomingMessage res) {
		// The base class handles the message first, so its state changes happen before the list is
		// updated.
		super.OnMessageReceived(type, res);
		if (type == 702) {
			results.clear();
			// The reply is cast without a check, so only a type-702 reply may carry this type.
			results.addAll(((FriendListResponse) res).friends);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onAttachedToWindow() {
		listener.setTitle(35, getText(R.string.etext_title_friend_search));
		super.onAttachedToWindow();
	}
}
