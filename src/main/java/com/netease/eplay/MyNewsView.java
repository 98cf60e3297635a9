/*
 * Page that lists the user's news. Construction sets up the list and adapter and sends a
 * MyNewsRequest at once. A type-703 reply replaces newsItems and refreshes the adapter, and a
 * failed request puts up a retry view whose click sends the request again.
 */
package com.netease.eplay;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import java.util.ArrayList;

/** My news page: the replies others made to the user's posts, with their images. */
public class MyNewsView extends StatefulFrameLayout implements View.OnClickListener {
	/** MyNewsItem entries, shown by NewsListAdapter. */
	ArrayList newsItems;
	private final NewsListAdapter adapter;

	public MyNewsView(Context context, ActivityHost host) {
		super(context);
		// The host is kept so that onAttachedToWindow can set the page title.
		listener = host;
		View view = LayoutInflater.from(context).inflate(R.layout.eplay_l_my_news, this);
		ListView listView = (ListView) view.findViewById(R.id.listView);
		adapter = new NewsListAdapter(this);
		listView.setAdapter(adapter);
		showLoadingDelayed();
		sendMessage(new MyNewsRequest());
	}

	/** Retries the request from the load-failed view. */
	@Override
	public void onClick(View v) {
		sendMessage(new MyNewsRequest());
	}

	@Override
	public void OnMessageReceived(int type, IncomingMessage message) {
		super.OnMessageReceived(type, message);
		// Only the news reply belongs to this page; other types are left to the superclass call
		// above.
		if (type == 703) {
			newsItems = ((MyNewsRequest.Reply) message).news;
			adapter.notifyDataSetChanged();
			// An empty reply still reaches the adapter as an empty list, and the empty view is
			// shown on top of it.
			if (newsItems.isEmpty()) {
				showEmptyView();
			}
		}
	}

	@Override
	protected void onMessageResult(int requestType, int errcode) {
		if (requestType == 703) {
			showLoadFailedRetry(this);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		// Runs when PageManager.open adds this page to the container, after it has already been
		// pushed on the stack.
		listener.setTitle(42, getText(R.string.etext_title_dynamics));
		super.onAttachedToWindow();
	}
}
