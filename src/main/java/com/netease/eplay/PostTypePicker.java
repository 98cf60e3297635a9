/*
 * A focusable popup holding a list of post types. setItems replaces the shown list and setCallback
 * sets the receiver of the pick. A tapped row closes the popup first and then reports the type's
 * id and name, so the callback runs with the popup already gone. Until setItems is called, the
 * list is empty.
 */
package com.netease.eplay;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * The post type picker: a popup listing the post types (TypeListMessage.PostType) by the send
 * button; picking one closes it and hands the type to the callback, which sends the post.
 */
class PostTypePicker extends PopupWindow {
	private PostSendCallback callback;
	/**
	 * Starts empty so the adapter can count rows before any types arrive.
	 */
	private ArrayList items = new ArrayList();
	private final TypeAdapter adapter = new TypeAdapter();

	PostTypePicker(Context context) {
		super(context);
		View contentView = LayoutInflater.from(context).inflate(R.layout.eplay_pop_post_type, null);
		setContentView(contentView);
		setWidth(context.getResources().getDimensionPixelSize(R.dimen.post_types_popup_window_width));
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// On older Android versions a PopupWindow without a background does not close on outside
		// touches, and the transparent drawable keeps that working.
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setOutsideTouchable(true);
		setFocusable(true);

		ListView listView = (ListView) contentView.findViewById(R.id.listView);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				TypeListMessage.PostType type = (TypeListMessage.PostType) items.get(position);
				dismiss();
				// With no callback set, a pick only closes the popup.
				if (callback != null) {
					callback.onSend(type.id, type.name);
				}
			}
		});
	}

	void setCallback(PostSendCallback callback) {
		this.callback = callback;
	}

	void setItems(ArrayList items) {
		// The given list is kept as is, not copied, and the adapter is told to redraw from it.
		this.items = items;
		adapter.notifyDataSetChanged();
	}

	private class TypeAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View itemView = convertView;
			if (itemView == null) {
				itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.eplay_pop_post_type_item,
						parent, false);
			}
			// Recycled rows are reused, and only their name text is reset.
			TextView nameView = (TextView) itemView.findViewById(R.id.textView);
			nameView.setText(((TypeListMessage.PostType) items.get(position)).name);
			return itemView;
		}
	}
}
