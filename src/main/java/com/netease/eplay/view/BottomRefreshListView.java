/*
 * A ListView that keeps a status footer at its bottom and asks a LoadMoreListener for more rows
 * when the user scrolls to the end. setFooterViewType picks one of seven footer states;
 * mapFooterType groups them into no footer, a clickable footer and a non-selectable one, so the
 * footer view is only added, removed or re-added when that group changes. onScroll tracks whether
 * the last row is visible, and onScrollStateChanged calls onLoadMore once scrolling stops there;
 * loadingMore then blocks another call until onFootLoadingComplete. The scroll position saved at
 * each idle state is restored by setSelection.
 */
package com.netease.eplay.view;

import com.netease.eplay.R;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.netease.eplay.EPlayLog;
import com.netease.eplay.util.ResUtil;

public class BottomRefreshListView extends ListView implements
		AbsListView.OnScrollListener {

	public final static int FOOT_TYPE_NONE = 1;
	public final static int FOOT_TYPE_NO_MORE = 2;
	public final static int FOOT_TYPE_NO_MORE_AT_THIS_MOMENT = 3;
	public final static int FOOT_TYPE_GET_MORE = 4;
	public final static int FOOT_TYPE_GET_MORE_FAILED = 5;
	public final static int FOOT_TYPE_EMPTY = 6;
	public final static int FOOT_TYPE_CLICK_GET_MORE = 7;

	public final static int MIN_LOADDING_TIME = 500;

	int footerType;
	ProgressBar footerProgressBar;
	TextView footerText;
	private View footerView;
	Context context;
	LoadMoreListener loadingListener;
	OnItemClickListener itemClickListener;
	/**
	 * True from an onLoadMore call until onFootLoadingComplete.
	 */
	private boolean loadingMore = false;
	/**
	 * True while the last row, the footer included, is on screen after the user has scrolled.
	 */
	private boolean footLoading = false;
	/**
	 * Set once the user has scrolled into a list longer than the screen; it is only ever set to
	 * true.
	 */
	private boolean getMoreRequested = false;

	/**
	 * Position and pixel offset of the first visible row, taken each time scrolling goes idle.
	 */
	private int savedFirstPosition;
	private int savedTop;

	public BottomRefreshListView(Context context) {
		super(context);
		initView(context);
	}

	public BottomRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public BottomRefreshListView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	/**
	 * The results are only group labels: FOOT_TYPE_NO_MORE marks a footer added as clickable (no
	 * more at this moment, failed, click to load) and FOOT_TYPE_NO_MORE_AT_THIS_MOMENT one added
	 * as not selectable (no more, loading, empty); unknown types fall to FOOT_TYPE_NONE.
	 */
	int mapFooterType(int type) {
		switch (type) {
		case FOOT_TYPE_NO_MORE_AT_THIS_MOMENT:
		case FOOT_TYPE_GET_MORE_FAILED:
		case FOOT_TYPE_CLICK_GET_MORE:
			return FOOT_TYPE_NO_MORE;
		case FOOT_TYPE_NO_MORE:
		case FOOT_TYPE_GET_MORE:
		case FOOT_TYPE_EMPTY:
			return FOOT_TYPE_NO_MORE_AT_THIS_MOMENT;
		case FOOT_TYPE_NONE:
		default:
			return FOOT_TYPE_NONE;
		}
	}

	private void doNothing() {
	}

	private void initView(Context context) {
		this.context = context;
		this.footerType = FOOT_TYPE_NONE;
		this.footerView = null;
		this.setCacheColorHint(Color.TRANSPARENT);
		this.setDivider(null);
		this.setOverScrollMode(View.OVER_SCROLL_NEVER);

		Drawable d = ResUtil
				.getDrawable(R.drawable.eplay_listview_item_bg);
		if (d != null) {
			this.setSelector(d);
		}

		// The list registers itself as scroll listener, and the item click listener goes to super
		// because this class's own setOnItemClickListener only stores the listener; both are
		// skipped in the layout editor.
		if (!isInEditMode()) {
			setOnScrollListener(this);
			super.setOnItemClickListener(new BottomRefreshItemClickListener(this));
		}
	}

	public LoadMoreListener getLoadingListener() {
		return loadingListener;
	}

	@Override
	protected void onAttachedToWindow() {
		// A load that was running at the bottom when the view was detached is asked for again on
		// reattach.
		if (this.loadingMore && this.footLoading && this.loadingListener != null
				&& this.footerType == FOOT_TYPE_GET_MORE) {
			this.loadingListener.onLoadMore();
		}
		super.onAttachedToWindow();
	}

	public void onFootLoadingComplete() {
		this.loadingMore = false;
		this.footLoading = false;
	}

	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// An empty list has nothing to load, so neither flag changes.
		if (totalItemCount == 0) {
			return;
		}

		if (!getMoreRequested) {
			// A first visible item past 0 with more rows than fit means the user has scrolled; a
			// click-to-load footer then turns into a loading footer without a click.
			if (visibleItemCount < totalItemCount && firstVisibleItem != 0) {
				getMoreRequested = true;
				if (footerType == FOOT_TYPE_CLICK_GET_MORE) {
					footerType = FOOT_TYPE_GET_MORE;
					footerProgressBar.setVisibility(View.VISIBLE);
					footerText.setText(context
							.getString(R.string.etext_loading));
				}
			}
		}

		if (getMoreRequested) {
			if (getLastVisiblePosition() == (totalItemCount - 1)) {
				footLoading = true;
			} else if (footLoading) {
				footLoading = false;
			}
		}
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE) {
			savedFirstPosition = getFirstVisiblePosition();
			View firstChild = getChildAt(0);
			savedTop = (firstChild == null) ? 0 : firstChild.getTop();
		}

		// Loading starts only when scrolling has stopped at the bottom, no load is running, a
		// listener is set and the footer shows GET_MORE.
		if (scrollState == SCROLL_STATE_IDLE && !loadingMore && footLoading
				&& loadingListener != null && footerType == FOOT_TYPE_GET_MORE) {
			loadingMore = true;
			loadingListener.onLoadMore();
		}
	}

	@SuppressLint("InflateParams")
	public void setFooterViewType(int type) {
		try {

			// Both groups are taken before footerType is overwritten, since the old group decides
			// what happens to the existing footer.
			int oldType = mapFooterType(this.footerType);
			int newType = mapFooterType(type);

			footerType = type;

			// 当前需要启用的底部状态属于正常的(无需显示额外信息的)
			if (newType == FOOT_TYPE_NONE) {
				// 上一个状态属于有额外的信息需要显示
				if (oldType == FOOT_TYPE_NO_MORE
						|| oldType == FOOT_TYPE_NO_MORE_AT_THIS_MOMENT) {
					removeFooterView(footerView);

					footerView = null;
					footerProgressBar = null;
					footerText = null;
				} else {
					doNothing();
				}
			} else
			// 当前需要启用的底部状态属于可点击的(当前无更多数据、加载失败以及点击加载)
			if (newType == FOOT_TYPE_NO_MORE) {

				// 上一个状态属于正常的(无需显示额外信息的)，当前有需要显示额外信息的状态
				if (oldType == FOOT_TYPE_NONE) {
					footerView = LayoutInflater.from(this.context).inflate(
							R.layout.eplay_view_list_view_foot, null);
					footerProgressBar = (ProgressBar) footerView
							.findViewById(R.id.progressBarInFootView);
					footerText = (TextView) footerView
							.findViewById(R.id.textViewInFootView);
					addFooterView(footerView);
				} else
				// 上一个状态属于不可点击的底部状态，先进行删除，然后进行重新添加
				if (oldType == FOOT_TYPE_NO_MORE_AT_THIS_MOMENT) {
					// Removing and re-adding switches the footer from not selectable to clickable,
					// as addFooterView with one argument makes it selectable.
					removeFooterView(footerView);
					addFooterView(footerView);
				} else {
					doNothing();
				}
			} else
			// 当前需要启用的底部状态属于不可点击的(无更多数据、加载更多以及空状态)
			if (newType == FOOT_TYPE_NO_MORE_AT_THIS_MOMENT) {

				if (oldType == FOOT_TYPE_NONE) {
					footerView = LayoutInflater.from(this.context).inflate(
							R.layout.eplay_view_list_view_foot, null);
					footerProgressBar = (ProgressBar) footerView
							.findViewById(R.id.progressBarInFootView);
					footerText = (TextView) footerView
							.findViewById(R.id.textViewInFootView);
					// Added with isSelectable false so taps on this footer are not treated as item
					// clicks.
					addFooterView(footerView, null, false);
				} else
				// 上一个状态属于可点击的底部状态，先进行删除，然后进行重新添加
				if (oldType == FOOT_TYPE_NO_MORE) {
					removeFooterView(footerView);
					addFooterView(footerView, null, false);
				} else {
					doNothing();
				}
			} else {
				doNothing();
			}

			assert (footerProgressBar != null);

			switch (type) {
			case FOOT_TYPE_NO_MORE:
				footerProgressBar.setVisibility(View.GONE);
				footerText.setText(context
						.getString(R.string.etext_no_more));
				break;
			case FOOT_TYPE_GET_MORE:

				// Until the user has scrolled, GET_MORE shows a click-to-load prompt and stores
				// CLICK_GET_MORE, so onScrollStateChanged cannot start a load until onScroll turns
				// it back into GET_MORE.
				if (getMoreRequested) {
					footerProgressBar.setVisibility(View.VISIBLE);
					footerText.setText(context
							.getString(R.string.etext_loading));
				} else {
					footerType = FOOT_TYPE_CLICK_GET_MORE;
					footerProgressBar.setVisibility(View.GONE);
					footerText.setText(context
							.getString(R.string.etext_click_to_load));
				}
				break;
			case FOOT_TYPE_GET_MORE_FAILED:
				footerProgressBar.setVisibility(View.GONE);
				footerText.setText(context
						.getString(R.string.etext_load_failed));
				break;
			case FOOT_TYPE_NO_MORE_AT_THIS_MOMENT:
				footerProgressBar.setVisibility(View.GONE);
				footerText.setText(context.getString(R.string.etext_no_more));
				break;
			case FOOT_TYPE_EMPTY:
				footerProgressBar.setVisibility(View.GONE);
				footerText.setText("");
				break;
			}
		} catch (Exception e) {
			// On any failure the footer is dropped and its views cleared, while footerType keeps
			// the new value.
			if (footerView != null && getFooterViewsCount() != 0) {
				removeFooterView(footerView);
				footerView = null;
				footerProgressBar = null;
				footerText = null;
			}

			EPlayLog.logException(e);
		}
	}

	public void setLoadingListener(LoadMoreListener l) {
		this.loadingListener = l;
	}

	/**
	 * The listener is only stored here; clicks reach the list through the
	 * BottomRefreshItemClickListener installed in initView.
	 */
	public void setOnItemClickListener(OnItemClickListener listener) {
		this.itemClickListener = listener;
	}

	public void setSelection() {
		// A saved position of row 0 at offset 0 is the top of the list, so nothing needs
		// restoring.
		if (savedFirstPosition == 0 && savedTop == 0) {
			return;
		}

		super.setSelectionFromTop(savedFirstPosition, savedTop);
	}

}
