/*
 * Turns MyNewsView's newsItems into rows that pair one of the user's posts with a reply to it.
 * Each side shows its text and up to three square thumbnails. Rows are inflated once and reused
 * through a NewsItemViewHolder in the tag, so each bind must set the visibility of every thumbnail
 * slot again. A null item list is treated as empty. Tapping a post thumbnail goes to
 * PostImageClickListener, and tapping a reply thumbnail goes to ImagePreviewClickListener; both
 * receive the slot index.
 */
package com.netease.eplay;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.eplay.content.ImageInfo;
import com.netease.eplay.content.MyNewsItem;
import com.netease.eplay.content.SelfInfo;
import com.netease.eplay.view.SquareImageView;

class NewsListAdapter extends BaseAdapter {
	final MyNewsView host;

	public NewsListAdapter(MyNewsView host) {
		this.host = host;
	}

	public int getCount() {
		// A null list counts as zero rows rather than throwing.
		return host.newsItems == null ? 0 : host.newsItems.size();
	}

	public Object getItem(int position) {
		// Returns null for a null list or a position past the end. getView then binds nothing and
		// returns the row unchanged.
		if (host.newsItems != null && position < host.newsItems.size()) {
			return host.newsItems.get(position);
		} else {
			return null;
		}
	}

	public long getItemId(int position) {
		// The id is just the position, so an id does not follow its item when the list changes.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		NewsItemViewHolder holder;
		if (convertView == null) {
			// Passing the parent with attachToRoot false gives the row the parent's layout params
			// without adding it; the ListView adds it itself.
			convertView = LayoutInflater.from(host.getContext()).inflate(R.layout.eplay_l_my_news_item, parent, false);
			holder = new NewsItemViewHolder(this);
			holder.postNameView = (TextView)convertView.findViewById(R.id.text_post_name);
			holder.postContentView = (TextView)convertView.findViewById(R.id.text_post_content);
			holder.postImagesLayout = (LinearLayout)convertView.findViewById(R.id.layoutPostImages);
			holder.postImageViews = new SquareImageView[3];
			holder.postImageViews[0] = (SquareImageView)convertView.findViewById(R.id.squareImageView4);
			holder.postImageViews[1] = (SquareImageView)convertView.findViewById(R.id.squareImageView5);
			holder.postImageViews[2] = (SquareImageView)convertView.findViewById(R.id.squareImageView6);
			holder.replyNameView = (TextView)convertView.findViewById(R.id.text_reply_name);
			holder.replyContentView = (TextView)convertView.findViewById(R.id.text_reply_content);
			holder.replyImagesLayout = (LinearLayout)convertView.findViewById(R.id.layoutReplyImages);
			holder.replyImageViews = new SquareImageView[3];
			holder.replyImageViews[0] = (SquareImageView)convertView.findViewById(R.id.squareImageView1);
			holder.replyImageViews[1] = (SquareImageView)convertView.findViewById(R.id.squareImageView2);
			holder.replyImageViews[2] = (SquareImageView)convertView.findViewById(R.id.squareImageView3);
			holder.postImageViews[0].setSizeRatio(0, 1, 1);
			holder.postImageViews[1].setSizeRatio(0, 1, 1);
			holder.postImageViews[2].setSizeRatio(0, 1, 1);
			holder.replyImageViews[0].setSizeRatio(0, 1, 1);
			holder.replyImageViews[1].setSizeRatio(0, 1, 1);
			holder.replyImageViews[2].setSizeRatio(0, 1, 1);
			convertView.setTag(holder);
		} else {
			holder = (NewsItemViewHolder)convertView.getTag();
		}
		MyNewsItem item = (MyNewsItem)getItem(position);
		if (item != null) {
			SelfInfo info = ConfigUtil.getSelfInfo();
			// The post side always shows the current user's nickname. Without self info the name
			// is empty and the row shows just ": ".
			String name = info != null ? info.nickname : "";
			holder.postNameView.setText(name + ": ");
			holder.postContentView.setText(item.postContent);
			holder.replyNameView.setText(item.replyName + ": ");
			holder.replyContentView.setText(item.replyContent);
			int i;
			// GONE drops the whole thumbnail row from the layout, while unused slots inside a
			// shown row use INVISIBLE, so the filled thumbnails keep their size and place.
			if (item.postImages.isEmpty()) {
				holder.postImagesLayout.setVisibility(View.GONE);
			} else {
				// Shows at most the first three post images, each with a listener that carries its
				// slot index. The slots left over, which a reused row may still fill, are hidden.
				holder.postImagesLayout.setVisibility(View.VISIBLE);
				for (i = 0; i < item.postImages.size() && i < 3; i++) {
					ImageInfo image = (ImageInfo)item.postImages.get(i);
					ImageLoader.display(8, image.url, holder.postImageViews[i]);
					holder.postImageViews[i].setOnClickListener(new PostImageClickListener(this, item, i));
					holder.postImageViews[i].setVisibility(View.VISIBLE);
				}
				for (; i < 3; i++)
					holder.postImageViews[i].setVisibility(View.INVISIBLE);
			}
			if (item.replyImages.isEmpty()) {
				holder.replyImagesLayout.setVisibility(View.GONE);
			} else {
				holder.replyImagesLayout.setVisibility(View.VISIBLE);
				// The same three-slot limit applies to replies. For example, 2 images fill slots 0
				// and 1 and hide slot 2, and 5 images show only the first three.
				for (i = 0; i < item.replyImages.size() && i < 3; i++) {
					ImageInfo image = (ImageInfo)item.replyImages.get(i);
					ImageLoader.display(8, image.url, holder.replyImageViews[i]);
					holder.replyImageViews[i].setOnClickListener(new ImagePreviewClickListener(this, item, i));
					holder.replyImageViews[i].setVisibility(View.VISIBLE);
				}
				for (; i < 3; i++)
					holder.replyImageViews[i].setVisibility(View.INVISIBLE);
			}
		}
		return convertView;
	}
}
