/*
 * ListView adapter over a raw list of Friend objects that it shares with its page. The page fills
 * that same list and calls notifyDataSetChanged. Each row reuses a recycled view when there is
 * one, loads the avatar through ImageLoader and sets the nickname.
 */
package com.netease.eplay;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.eplay.content.Friend;

import java.util.ArrayList;

/** Rows of friends (Friend entries of a list it shares with its page): photo and name. */
class FriendListAdapter extends BaseAdapter {
	final Context context;
	/**
	 * The list is raw. getView casts each element to Friend, so an element of any other type
	 * throws ClassCastException.
	 */
	final ArrayList friends;

	FriendListAdapter(FriendListView owner) {
		// This constructor shares the FriendListView's own friends list, so changes that the page
		// makes show up here.
		this(owner.getContext(), owner.friends);
	}

	FriendListAdapter(Context context, ArrayList friends) {
		this.context = context;
		this.friends = friends;
	}

	@Override
	public int getCount() {
		return friends.size();
	}

	@Override
	public Object getItem(int position) {
		return friends.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so ids shift whenever the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// The row is inflated against the parent for its layout params but is not attached,
			// because ListView adds it itself.
			convertView = LayoutInflater.from(context).inflate(R.layout.eplay_l_friend_list_friend, parent, false);
		}
		Friend friend = (Friend) friends.get(position);
		ImageLoader.display(0, friend.avatarUrl, (ImageView) convertView.findViewById(R.id.userPhoto));
		((TextView) convertView.findViewById(R.id.userName)).setText(friend.nickname);
		return convertView;
	}
}
