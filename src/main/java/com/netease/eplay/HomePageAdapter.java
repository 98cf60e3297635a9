/*
 * Supplies list rows for the top-banner posts that HomePageView holds, and is used only when that
 * page is in list layout. Each row is a card inflated once and then reused through a holder stored
 * in the view's tag. The card height is worked out on the first inflate, from the list's measured
 * size, so that two cards fill the visible list. The adapter reads page.topBannerItems directly,
 * so the page must call notifyDataSetChanged after it changes that list.
 */
package com.netease.eplay;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.netease.eplay.content.ImageInfo;
import com.netease.eplay.content.PostContent;
import com.netease.eplay.util.ResUtil;
import com.netease.eplay.view.RoundedImageView;
import com.netease.eplay.view.TwoLineTextView;

class HomePageAdapter extends BaseAdapter {
    final HomePageView page;
    /**
     * Card height in pixels, shared by every row; 0 means it has not been computed yet.
     */
    private int cardHeight;

    HomePageAdapter(HomePageView homePageView) {
        super();
        this.page = homePageView;
    }

    @Override  // android.widget.Adapter
    public int getCount() {
        return this.page.topBannerItems.size();
    }

    @Override  // android.widget.Adapter
    public Object getItem(int i) {
        return this.page.topBannerItems.get(i);
    }

    @Override  // android.widget.Adapter
    public long getItemId(int i) {
        return 0L;
    }

    @Override  // android.widget.Adapter
    public View getView(int i, View view, ViewGroup viewGroup) {
        HomePageViewHolder holder;
        PostContent post;
        if(view == null) {
            view = LayoutInflater.from(ResUtil.getContext()).inflate(R.layout.eplay_widget_home_page_2, null);
            holder = new HomePageViewHolder(this);
            holder.imageView = (ImageView) view.findViewById(R.id.imageView1);
            holder.userPhotoView = (RoundedImageView) view.findViewById(R.id.userPhotoView);
            holder.textView = (TwoLineTextView) view.findViewById(R.id.twoLineTextView);
            holder.userPhotoView.setBorder(ResUtil.getColor(R.color.eplay_color_white), 3f);
            // Computed once and reused for every later row. It takes half of what is left after
            // both paddings and one divider, e.g. height 1000, paddings 20 and 20, divider 10
            // gives (1000 - 50) / 2 = 475.
            if(this.cardHeight == 0) {
                int paddingTop = this.page.listView.getPaddingTop();
                int paddingBottom = this.page.listView.getPaddingBottom();
                this.cardHeight = (this.page.listView.getMeasuredHeight() - (paddingTop + paddingBottom + this.page.listView.getDividerHeight())) / 2;
            }

            // Cards take the full list width.
            view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, this.cardHeight));
            // Reused views come back with this holder, so findViewById runs only once per inflated
            // card.
            view.setTag(holder);
        }
        else {
            holder = (HomePageViewHolder)view.getTag();
        }

        // The cast assumes every entry in topBannerItems is a PostContent.
        post = (PostContent)this.page.topBannerItems.get(i);
        // Only the first image of a post is loaded, and a post without images skips the image
        // load.
        if(!post.images.isEmpty()) {
            ImageLoader.display(7, ((ImageInfo)post.images.get(0)).url, holder.imageView);
        }

        ImageLoader.display(0, post.authorAvatar, holder.userPhotoView);
        holder.textView.setText(post.title, post.summary);
        return view;
    }
}
