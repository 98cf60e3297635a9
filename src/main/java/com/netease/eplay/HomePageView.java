/*
 * Builds the home screen: two rotating banners, the top-banner posts shown either as a vertical
 * list or as a horizontal strip of cards, and a panel with the signed-in user's counts and avatar.
 * Construction inflates the layout, fills both item lists from HomePageCache and wires the banners
 * and listeners. It then sends a user-info request and a page request carrying the cached version.
 * Responses arrive in OnMessageReceived, which refills the shared lists in place, saves them to
 * the cache and refreshes the banners, adapter or cards. A page request that ends while nothing
 * has ever been shown sends a reload. The user panel refreshes when the view is attached and on
 * unread-count events posted through EventBus while it is attached.
 */
package com.netease.eplay;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.netease.eplay.content.ImageInfo;
import com.netease.eplay.content.PostContent;
import com.netease.eplay.content.SelfInfo;
import com.netease.eplay.content.UserInfo;
import com.netease.eplay.util.DeviceUtil;
import com.netease.eplay.util.ResUtil;
import com.netease.eplay.view.RoundedImageView;
import com.netease.eplay.view.TwoLineTextView;
import com.netease.eplay.view.WeightedGridView;

import java.util.ArrayList;

import de.greenrobot.event.EventBus;

public class HomePageView extends StatefulFrameLayout {
	/**
	 * Package-private so HomePageAdapter can read the list's measured size and padding.
	 */
	ListView listView;
	/**
	 * Feeds the top banner, the list adapter and the horizontal cards. The banners keep this same
	 * instance, so it is cleared and refilled rather than replaced.
	 */
	ArrayList topBannerItems;
	/**
	 * Feeds only the bottom banner and, like topBannerItems, is refilled in place.
	 */
	ArrayList bottomBannerItems;
	private HomePageAdapter listAdapter;

	private ConvenientBanner topBanner;
	private ConvenientBanner bottomBanner;
	private HorizontalScrollView scrollView;
	private LinearLayout newsContainer;
	private WeightedGridView bottomRightGrid;
	private TwoLineTextView discussCountView;
	private TwoLineTextView likeCountView;
	private TwoLineTextView dynamicCountView;
	private ImageView indicatorView;
	private TwoLineTextView expView;
	private ImageView userPhoto;
	
	/**
	 * Becomes true once both item lists are non-empty. No shown code sets it back to false. While
	 * it is false, a finished page request triggers a reload.
	 */
	private boolean hasContent;
	/**
	 * Fixed from the orientation at construction; true selects the ListView, false the horizontal
	 * card strip. The views of the mode not chosen are never looked up and stay null.
	 */
	private boolean useListLayout;
	/**
	 * Records whether the constructor already sent a user-info request.
	 */
	private boolean selfInfoLoaded;

	public HomePageView(Context context, ActivityHost activity) {
		super(context);
		listener = activity;
		selfInfoLoaded = false;
		useListLayout = DeviceUtil.isPortrait(context);
		// Both lists must exist before initViews, which fills them from the cache and hands them
		// to the banners.
		bottomBannerItems = new ArrayList();
		topBannerItems = new ArrayList();
		initViews(context);
	}

	private void initViews(Context context) {
		View view = LayoutInflater.from(context).inflate(R.layout.eplay_l_home_page, this);
		
		WeightedGridView gridView = (WeightedGridView) view.findViewById(R.id.gridView);
		if (DeviceUtil.isPortrait(context)) {
			gridView.setGrid(2, 2);
			gridView.setGridEndPositions(new int[] { 853, 1390 }, new int[] { 547, 820 });
		} else {
			gridView.setGrid(4, 1);
			gridView.setGridEndPositions(new int[] { 933 }, new int[] { 511, 844, 1074, 1263 });
		}

		topBanner = (ConvenientBanner)view.findViewById(R.id.convenientBanner1);
		bottomBanner = (ConvenientBanner)view.findViewById(R.id.convenientBanner2);
		// Only the views for the chosen layout are looked up here.
		if (useListLayout) {
			listView = (ListView) view.findViewById(R.id.listView);
		} else {
			newsContainer = (LinearLayout)view.findViewById(R.id.layout1);
			scrollView = (HorizontalScrollView)view.findViewById(R.id.scrollView1);
		}
		bottomRightGrid = (WeightedGridView)view.findViewById(R.id.bottomRightLayout);
		if (DeviceUtil.isPortrait(context)) {
			bottomRightGrid.setGrid(2, 3);
			bottomRightGrid.setGridEndPositions(new int[]{1, 2, 3}, new int[]{1, 2});
			bottomRightGrid.setSpecialGridColSpan(1, 0, 3);
		} else {
			bottomRightGrid.setGrid(1, 5);
			bottomRightGrid.setGridEndPositions(new int[]{359, 509, 659, 809, 925}, new int[]{300});
		}

		discussCountView = (TwoLineTextView) bottomRightGrid.findViewById(R.id.twoLineTextView1);
		likeCountView = (TwoLineTextView) bottomRightGrid.findViewById(R.id.twoLineTextView2);
		dynamicCountView = (TwoLineTextView) bottomRightGrid.findViewById(R.id.twoLineTextView3);
		expView = (TwoLineTextView) bottomRightGrid.findViewById(R.id.twoLineTextView4);
		userPhoto = (ImageView) bottomRightGrid.findViewById(R.id.userPhotoView);
		indicatorView = (ImageView) bottomRightGrid.findViewById(R.id.indicatorView1);

		bottomRightGrid.setOnClickListener(new UserPanelClickListener(this));
		showLoadingDelayed();

		// Cached data is shown at once. The version stays 0 when there is no cache, and it goes
		// out with the HomePageRequest at the end of this method.
		HomePageResponse pageData = HomePageCache.load();
		long version = 0;
		if (pageData != null) {
			if (pageData.bottomBannerPosts != null) {
				bottomBannerItems.addAll(pageData.bottomBannerPosts);
			}
			if (pageData.topBannerPosts != null) {
				topBannerItems.addAll(pageData.topBannerPosts);
			}
			version = pageData.version;
		}
		// Both lists must be non-empty for the page to count as having content.
		hasContent = !bottomBannerItems.isEmpty() && !topBannerItems.isEmpty();
		topBanner.setPages(new TopBannerHolderCreator(this), topBannerItems);
		// ConvenientBanner takes this interval in milliseconds, so the top banner turns every 8
		// seconds.
		topBanner.startTurning(8000);
		bottomBanner.setPages(new BottomBannerHolderCreator(this), bottomBannerItems);
		bottomBanner.setPageIndicator(new int[]{R.drawable.eplay_indicator2, R.drawable.eplay_indicator_focused2});
		// The adapter exists only in list mode. In card mode the cards are built later by
		// buildNewsCards, once a page response arrives.
		if (useListLayout) {
			listAdapter = new HomePageAdapter(this);
			listView.setAdapter(listAdapter);
		}
		topBanner.setOnItemClickListener(new TopBannerItemClickListener(this));
		bottomBanner.setOnItemClickListener(new BottomBannerItemClickListener(this));
		if (useListLayout) {
			listView.setOnItemClickListener(new PostListItemClickListener(this));
		}

		// User info is requested only when self info is already known, and the flag records that
		// the request went out.
		if (ConfigUtil.getSelfInfo() != null) {
			sendMessage(new UserInfoRequest(ConfigUtil.getSelfInfo().userId));
			selfInfoLoaded = true;
		}
		sendMessage(new HomePageRequest(version));
	}

	/**
	 * INVISIBLE keeps the indicator's space in the layout. A count of 0 hides the indicator but
	 * still shows "0" in the text view.
	 */
	private void updateDynamicCount(int count) {
		if (count != 0) {
			indicatorView.setVisibility(View.VISIBLE);
		} else {
			indicatorView.setVisibility(View.INVISIBLE);
		}
		dynamicCountView.setText(String.valueOf(count), getText(R.string.etext_user_info_my_dynamic));
	}

	/**
	 * Does nothing when no self info is stored, so the panel keeps whatever it showed before.
	 */
	private void showSelfInfo() {
		SelfInfo info = ConfigUtil.getSelfInfo();
		if (info != null) {
			discussCountView.setText(String.valueOf(info.discussCount), getText(R.string.etext_user_info_my_discuss));
			likeCountView.setText(String.valueOf(info.likeCount), getText(R.string.etext_user_info_my_like));
			expView.setText(info.nickname, String.format(getText(R.string.etext_user_info_user_exp_short), info.exp));
			ImageLoader.display(0, info.avatarUrl, userPhoto);

			updateDynamicCount(ConfigUtil.getUnreadDynamicCount());
		}
	}

	/**
	 * Each card is half the scroll view's measured width minus one margin, and every card except
	 * the last gets that margin on its right, so exactly two cards fill the view. For example,
	 * width 1000 and margin 20 give (1000 - 20) / 2 = 490, and 490 + 20 + 490 = 1000. Old cards
	 * are removed first, so repeated calls do not stack duplicates.
	 */
	private void buildNewsCards() {
		int margin = ResUtil.getDimensionPixelSize(R.dimen.edimen_home_page_top_right_item_marginRight);
		int width = (this.scrollView.getMeasuredWidth() - margin) / 2;
		int count = this.topBannerItems.size();
		this.newsContainer.removeAllViews();
		for (int i = 0; i < count; i++) {
			View view = LayoutInflater.from(this.getContext()).inflate(R.layout.eplay_widget_home_page_2, null);
			ImageView newsImageView = (ImageView) view.findViewById(R.id.imageView1);
			RoundedImageView userPhotoView = (RoundedImageView) view.findViewById(R.id.userPhotoView);
			TwoLineTextView textView = (TwoLineTextView) view.findViewById(R.id.twoLineTextView);
			userPhotoView.setBorder(ResUtil.getColor(R.color.eplay_color_white), 3.0f);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.MATCH_PARENT);
			if (i != count - 1) {
				layoutParams.rightMargin = margin;
			}
			view.setLayoutParams(layoutParams);
			PostContent post = (PostContent) this.topBannerItems.get(i);
			if (!post.images.isEmpty()) {
				ImageLoader.display(7, ((ImageInfo) post.images.get(0)).url, newsImageView);
			}
			ImageLoader.display(0, post.authorAvatar, userPhotoView);
			textView.setText(post.title, post.summary);
			view.setOnClickListener(new NewsCardClickListener(this, post));
			newsContainer.addView(view);
		}
	}

	@Override
	public void OnMessageReceived(int what, IncomingMessage message) {
		super.OnMessageReceived(what, message);
		switch (what) {
		case 18:
			// A response without a user leaves the stored info and the panel unchanged.
			UserInfo user = ((UserInfoResponse)message).userInfo;
			if (user != null) {
				ConfigUtil.setUserInfo(user);
				showSelfInfo();
			}
			break;
		case 41:
			HomePageResponse pageData = (HomePageResponse)message;
			// The lists are replaced only when the result code is 0. A null list in the response
			// keeps the current items, including cached ones.
			if (pageData.resultCode == 0) {
				if (pageData.bottomBannerPosts != null) {
					bottomBannerItems.clear();
					bottomBannerItems.addAll(pageData.bottomBannerPosts);
				}
				if (pageData.topBannerPosts != null) {
					topBannerItems.clear();
					topBannerItems.addAll(pageData.topBannerPosts);
				}
				HomePageCache.save(pageData);
				// This only ever sets hasContent to true; a response with an empty list never
				// clears it.
				if (!bottomBannerItems.isEmpty() && !topBannerItems.isEmpty()) {
					hasContent = true;
				}
				topBanner.notifyDataSetChanged();
				bottomBanner.notifyDataSetChanged();
				if (useListLayout) {
					listAdapter.notifyDataSetChanged();
				} else {
					buildNewsCards();
				}
			} else if (!useListLayout) {
				buildNewsCards();
			}
			// Sends the user-info request that the constructor skipped, if self info has become
			// known since then.
			if (!selfInfoLoaded && ConfigUtil.getSelfInfo() != null) {
				sendMessage(new UserInfoRequest(ConfigUtil.getSelfInfo().userId));
			}
			break;
		}
	}

	@Override
	protected void onMessageResult(int what, int status) {
		// Once a page request with no content finishes, a reload request is sent, whatever the
		// status is.
		if (what == 41 && !hasContent) {
			sendMessage(new HomePageReloadRequest(this));
		}
	}

	@Override
	protected void onAttachedToWindow() {
		String title = getText(R.string.etext_title_home);
		listener.setTitle(10, title);
		// Registration is paired with the unregister in onDetachedFromWindow, so unread-count
		// events update the panel only while the view is attached.
		EventBus.getDefault().register(this);
		showSelfInfo();
		super.onAttachedToWindow();
	}

	@Override
	protected void onDetachedFromWindow() {
		EventBus.getDefault().unregister(this);
		super.onDetachedFromWindow();
	}

	/**
	 * EventBus calls this on the main thread. The count is read from ConfigUtil rather than from
	 * the event.
	 */
	public void onEventMainThread(UnreadCountEvent event) {
		updateDynamicCount(ConfigUtil.getUnreadDynamicCount());
	}
}
