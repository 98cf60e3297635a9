package com.netease.eplay.view;

import com.netease.eplay.R;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import com.netease.eplay.EPlayLog;
import com.netease.eplay.util.ResUtil;
import com.netease.eplay.util.TimeUtil;

/**
 * ListView with a pull-to-refresh header and a load-more footer. It registers itself as its own
 * scroll listener in initView, so callers replacing it with setOnScrollListener stop the
 * firstVisibleItem, userScrolled and atListEnd tracking.
 */
public class MyListView extends ListView implements AbsListView.OnScrollListener {

	// The minimum time the refreshing state is shown before the header is
	// reset
	public static final int MIN_REFRESH_TIME = 1000;

	public static final int MIN_LOADDING_TIME = 500;

	// different type of footerView
	public static final int FOOT_TYPE_NONE = 0x01;
	public static final int FOOT_TYPE_NO_MORE = 0x02;
	public static final int FOOT_TYPE_NO_MORE_AT_THIS_MOMENT = 0x03;
	public static final int FOOT_TYPE_GET_MORE = 0x04;
	public static final int FOOT_TYPE_GET_MORE_FAILED = 0x05;
	public static final int FOOT_TYPE_EMPTY = 0x06;
	public static final int FOOT_TYPE_CLICK_GET_MORE = 0x07;

	// categories of footerView: none, selectable footer, unselectable footer
	private static final int FOOT_CATEGORY_NONE = 1;
	static final int FOOT_CATEGORY_SELECTABLE = 2;
	private static final int FOOT_CATEGORY_UNSELECTABLE = 3;

	private View headerView;
	private View footView;
	private ImageView arrowImage;

	ProgressBar footProgressBar;
	private ProgressBar headProgressBar;
	private TextView headTitle;
	private TextView lastUpdateText;
	TextView footText;

	Context context;

	AdapterView.OnItemClickListener itemClickListener;
	private FirstItemShowingListener firstItemListener;

	private Animation flipUpAnimation, flipDownAnimation;
	// whether pull-to-refresh is enabled
	private boolean refreshEnabled;
	private PullRefreshListener refreshListener;

	LoadMoreListener loadingListener;

	// For tracking the loadMoreInProgress
	private boolean loadingInProgress = false;
	// headState: 0 - origin state, 1 - dragging start, 2 - release to
	// refresh, 3 - refreshing
	private int headState;

	/**
	 * Flag representing whether the user has scroll the list so far. Note:
	 * set this flag to true while the user has scroll the list, and will not
	 * change it to false even the user has scroll the list back to the first
	 * item
	 */
	private boolean userScrolled = false;

	/*
	 * Save the position of the first visible item and top offset
	 */
	private int savedFirstPosition, savedTopOffset;

	// Whether the scroll position in ListView reaches the bottom
	private boolean atListEnd = false;
	private float touchStartY;
	// set true while a pull gesture from the top of the list is tracked
	private boolean touchTracking = false;

	// time when the current refreshing task was started
	private long refreshStartTime = 0;
	// time while the latest refresh ends
	private long lastUpdateTime;

	// Whether the arrow has to flip back up on the next header update
	private boolean arrowFlipPending = false;
	private int firstVisibleItem;
	private int headerHeight;

	// The type of footerView shown
	int footerType;

	public MyListView(Context context) {
		super(context);
		initView(context);
	}

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public MyListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	/**
	 * Maps a FooterView type to its category - none, a selectable footer or
	 * an unselectable footer.
	 *
	 * @param footerType
	 *            get FooterView's type
	 * @return the category of the given footer type
	 */
	int toFootCategory(int footerType) {
		// Selectable footer types are added with addFooterView(view), which makes them clickable
		// rows. Unselectable ones use addFooterView(view, null, false). FOOT_TYPE_NONE and any
		// unknown value map to no footer at all.
		switch (footerType) {
			case FOOT_TYPE_NO_MORE:
			case FOOT_TYPE_GET_MORE:
			case FOOT_TYPE_EMPTY:
				return FOOT_CATEGORY_UNSELECTABLE;
			case FOOT_TYPE_NO_MORE_AT_THIS_MOMENT:
			case FOOT_TYPE_GET_MORE_FAILED:
			case FOOT_TYPE_CLICK_GET_MORE:
				return FOOT_CATEGORY_SELECTABLE;
			default:
				return FOOT_CATEGORY_NONE;
		}
	}

	// Intentionally does nothing
	private void doNothing() {
	}

	private void initView(Context context) {
		this.context = context;
		footerType = FOOT_TYPE_NONE;
		footView = null;
		// A transparent cache color hint keeps the list from painting a solid background behind
		// rows while scrolling.
		setCacheColorHint(Color.TRANSPARENT);
		setDivider(null);
		setOverScrollMode(OVER_SCROLL_NEVER);

		Drawable itemSelector = ResUtil
				.getDrawable(R.drawable.eplay_listview_item_bg);
		if (itemSelector != null)
			setSelector(itemSelector);

		// In the layout editor the header is never inflated, so the header fields stay null there.
		if (isInEditMode())
			return;

		headerView = LayoutInflater.from(this.context).inflate(R.layout.eplay_view_list_view_head,
				this, false);
		arrowImage = (ImageView) headerView.findViewById(R.id.head_arrow);
		headProgressBar = (ProgressBar) headerView.findViewById(R.id.progressbar);
		headTitle = (TextView) headerView.findViewById(R.id.head_title);
		lastUpdateText = (TextView) headerView.findViewById(R.id.head_last_update);

		// The header must be measured before it is laid out, so headerHeight is known and can be
		// used as the negative top padding that hides it.
		arrowImage.setMinimumWidth(50);
		arrowImage.setMinimumHeight(70);
		measureView(headerView);
		headerHeight = headerView.getMeasuredHeight();
		// Hide the header above the list until it is pulled down
		headerView.setPadding(0, -headerHeight, 0, 0);
		// The header is adapter position 0, which is why firstVisibleItem == 0 means the header is
		// at the top.
		addHeaderView(headerView, null, false);

		this.setOnScrollListener(this);

		// Both arrow rotations keep their end angle (fillAfter). Flip up turns -180 to 0 in 250
		// ms; flip down turns 0 to -180 in 200 ms.
		flipUpAnimation = new RotateAnimation(-180, 0, Animation.RELATIVE_TO_SELF,
				0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		flipUpAnimation.setDuration(250);
		flipUpAnimation.setFillAfter(true);
		flipUpAnimation.setInterpolator(new LinearInterpolator());
		flipDownAnimation = new RotateAnimation(0, -180, Animation.RELATIVE_TO_SELF,
				0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		flipDownAnimation.setDuration(200);
		flipDownAnimation.setFillAfter(true);
		flipDownAnimation.setInterpolator(new LinearInterpolator());
		headState = 0;
		touchStartY = Integer.MAX_VALUE;
		refreshEnabled = false;
		// Goes straight to super because setOnItemClickListener below only stores the caller's
		// listener; this internal listener stays installed.
		super.setOnItemClickListener(new MyListItemClickListener(this));
	}

	private void measureView(View view) {
		ViewGroup.LayoutParams params = view.getLayoutParams();
		if (params == null) {
			params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		// The width spec is derived from an unspecified parent spec. Height is exact only for a
		// fixed positive layout height, otherwise unconstrained so the content height is measured.
		int width = ViewGroup.getChildMeasureSpec(0, 0, params.width);
		int height;
		int intParamsHeight = params.height;
		if (intParamsHeight > 0) {
			height = MeasureSpec.makeMeasureSpec(intParamsHeight, MeasureSpec.EXACTLY);
		} else {
			height = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		}
		view.measure(width, height);
	}

	@Override
	protected void onAttachedToWindow() {
		// If the view was detached while a load at the list end was running, the load is requested
		// again. loadingInProgress is already true here.
		if (loadingInProgress && atListEnd && loadingListener != null
				&& footerType == FOOT_TYPE_GET_MORE) {
			loadingListener.onLoadMore();
		}

		super.onAttachedToWindow();
	}

	/**
	 * Notify the list that loading Async-ed data is completed
	 */
	public void onFootLoadingComplete() {
		loadingInProgress = false;
		// Clearing atListEnd means another load needs the scroll to reach the end again.
		atListEnd = false;
	}

	/**
	 * Notify the list view that refreshment is completed
	 */
	public void onRefreshComplete() {
		lastUpdateTime = System.currentTimeMillis();
		headState = 0;
		// Keep the refreshing state visible for at least MIN_REFRESH_TIME
		long overtime = System.currentTimeMillis() - refreshStartTime - MIN_REFRESH_TIME;

		// refreshStartTime is set on release. Starting at t and completing at
		// t+300 gives overtime -700, so the header update is posted 700 ms later. headState is
		// already 0 by then.
		if (overtime >= 0) {
			updateHeaderView();
		} else {
			postDelayed(new DelayedRefreshTask(this), -overtime);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if (this.firstVisibleItem != firstVisibleItem) {
			if (firstItemListener != null) {
				int headerCount = getHeaderViewsCount();
				// Only a change that starts or ends exactly on the first data row fires. A jump
				// from the header straight past it fires nothing.
				if (this.firstVisibleItem == headerCount && firstVisibleItem > headerCount) {
					firstItemListener.onFirstItemHidden();
				} else if (firstVisibleItem == headerCount
						&& this.firstVisibleItem > headerCount) {
					firstItemListener.onFirstItemShown();
				}
			}

			this.firstVisibleItem = firstVisibleItem;
		}

		if (totalItemCount != 0) {
			// Indicate the user has scroll the list
			if (!userScrolled && (visibleItemCount < totalItemCount)
					&& firstVisibleItem != 0) {
				userScrolled = true;

				if (footerType == FOOT_TYPE_CLICK_GET_MORE) {
					footerType = FOOT_TYPE_GET_MORE;
					footProgressBar.setVisibility(View.VISIBLE);
					footText.setText(context.getString(R.string.etext_loading));
				}
			}

			if (userScrolled) {
				// totalItemCount includes the header and footer, so this is true when the footer
				// row is visible.
				if (getLastVisiblePosition() == totalItemCount - 1) {
					// Set atListEnd to true only after the user has scrolled
					atListEnd = true;
				} else if (atListEnd) {
					atListEnd = false;
				}
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
			// Save the first visible item and top offset's pixel value
			savedFirstPosition = getFirstVisiblePosition();
			View firstChild = getChildAt(0);
			savedTopOffset = (firstChild == null) ? 0 : firstChild.getTop();

			// Loading starts only when scrolling comes to rest at the end, not mid-fling.
			// loadingInProgress blocks repeats until onFootLoadingComplete.
			if (!loadingInProgress && atListEnd && loadingListener != null
					&& footerType == FOOT_TYPE_GET_MORE) {
				loadingInProgress = true;
				loadingListener.onLoadMore();
			}
		}
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (refreshEnabled) {
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// Tracking starts only while the header row is at the top. ACTION_MOVE can
					// also start it when the list reaches the top mid-gesture.
					if (firstVisibleItem == 0 && !touchTracking) {
						touchStartY = event.getY();
						touchTracking = true;
					}
					break;

				case MotionEvent.ACTION_UP:
					// A release during refreshing is ignored. A release in state 1 collapses the
					// header; a release in state 2 starts a refresh and records its start time for
					// MIN_REFRESH_TIME.
					if (headState != 3) {
						if (headState == 1) { // released while dragging
							headState = 0;
							updateHeaderView();
						} else if (headState == 2) {
							// MyListView releases a refreshing event
							headState = 3;
							updateHeaderView();
							refreshStartTime = System.currentTimeMillis();
							if (refreshListener != null) {
								refreshListener.onRefresh();
							}
						}
					}
					touchTracking = false;
					arrowFlipPending = false;
					break;

				case MotionEvent.ACTION_MOVE:
					float curY = event.getY();
					if (firstVisibleItem == 0 && !touchTracking) {
						touchStartY = curY;
						touchTracking = true;
					}
					if (touchTracking) {
						if (headState == 1) {
							// The header follows a third of the finger travel. With headerHeight
							// 60, a 180 px pull reaches release-to-refresh. A 90 px pull sets
							// padding 30 - 60 = -30, showing half the header.
							if ((curY - touchStartY) / 3 >= headerHeight
									&& curY - touchStartY > 0) {
								headState = 2; // release to refresh
								updateHeaderView();
							} else if (curY - touchStartY <= 0) {
								headState = 0; // normal
								updateHeaderView();
							}
						} else if (headState == 2) {
							if ((curY - touchStartY) / 3 < headerHeight
									&& curY - touchStartY > 0) {
								headState = 1; // dragging start
								arrowFlipPending = true;
								updateHeaderView();
							} else if (curY - touchStartY <= 0) {
								headState = 0; // normal
								updateHeaderView();
							}
						} else if (headState == 0) {
							if (curY - touchStartY > 0) { // dragging start
								headState = 1;
								updateHeaderView();
							}
						} else if (headState == 3) {
							doNothing();
						}
						// Padding follows the finger only while dragging; states 0 and 3 get fixed
						// padding from updateHeaderView.
						if (headState == 1 || headState == 2) {
							headerView.setPadding(0,
									(int) ((curY - touchStartY) / 3 - headerHeight),
									0, 0);
						}
					}
					break;
				default:
					break;
			}
		}
		// The event is always passed on, so normal list scrolling continues during a pull.
		return super.onTouchEvent(event);
	}

	/**
	 * setting the listener for first item has been shown on the screen, use to
	 * hide/show the expression view
	 */
	public void setFirstItemShowingStatusChangedListener(FirstItemShowingListener listener) {
		firstItemListener = listener;
	}

	/**
	 * Set the footView according to the FootState parameter
	 */
	@SuppressLint("InflateParams")
	public void setFooterViewType(int footStyle) {
		try {
			// Compare the category of the current footer type with the
			// category of the new one to decide how the footer view changes
			int oldCategory = toFootCategory(footerType);
			int newCategory = toFootCategory(footStyle == FOOT_TYPE_GET_MORE && !userScrolled
					? FOOT_TYPE_CLICK_GET_MORE : footStyle);
			// footerType takes the new value before the view changes, and keeps it if the catch
			// below runs.
			footerType = footStyle;

			if (newCategory == FOOT_CATEGORY_NONE) {
				if (oldCategory == FOOT_CATEGORY_SELECTABLE || oldCategory == FOOT_CATEGORY_UNSELECTABLE) {
					removeFooterView(footView);
					footView = null;
					footProgressBar = null;
					footText = null;
				} else {
					doNothing();
				}
			} else if (newCategory == FOOT_CATEGORY_SELECTABLE) {
				if (oldCategory == FOOT_CATEGORY_NONE) {
					// Both categories inflate the same layout. Only the footer's selectability
					// differs.
					footView = LayoutInflater.from(context).inflate(
							R.layout.eplay_view_list_view_foot, null);
					footProgressBar = (ProgressBar) footView
							.findViewById(R.id.progressBarInFootView);
					footText = (TextView) footView
							.findViewById(R.id.textViewInFootView);
					addFooterView(footView);
				} else if (oldCategory == FOOT_CATEGORY_UNSELECTABLE) {
					// Selectability is fixed when a footer is added, so changing category removes
					// and re-adds the same view. footProgressBar and footText stay valid.
					removeFooterView(footView);
					addFooterView(footView);
				} else {
					doNothing();
				}
			} else if (newCategory == FOOT_CATEGORY_UNSELECTABLE) {
				if (oldCategory == FOOT_CATEGORY_NONE) {
					footView = LayoutInflater.from(context).inflate(
							R.layout.eplay_view_list_view_foot, null);
					footProgressBar = (ProgressBar) footView
							.findViewById(R.id.progressBarInFootView);
					footText = (TextView) footView
							.findViewById(R.id.textViewInFootView);
					addFooterView(footView, null, false);
				} else if (oldCategory == FOOT_CATEGORY_SELECTABLE) {
					removeFooterView(footView);
					addFooterView(footView, null, false);
				} else {
					doNothing();
				}
			} else {
				doNothing();
			}

			assert footProgressBar != null;
			// For FOOT_TYPE_NONE and unknown types this falls to default, so the nulled footer
			// fields are not touched.
			switch (footerType) {
				case FOOT_TYPE_NO_MORE:
					footProgressBar.setVisibility(View.GONE);
					footText.setText(context.getString(R.string.etext_no_more));
					break;
				case FOOT_TYPE_NO_MORE_AT_THIS_MOMENT:
					footProgressBar.setVisibility(View.GONE);
					footText.setText(context.getString(R.string.etext_no_more));
					break;
				case FOOT_TYPE_GET_MORE:
					// Before the user has scrolled, loading waits for a click on the footer, which
					// was attached selectable for FOOT_TYPE_CLICK_GET_MORE.
					if (!userScrolled) {
						footerType = FOOT_TYPE_CLICK_GET_MORE;
						footProgressBar.setVisibility(View.GONE);
						footText.setText(context
								.getString(R.string.etext_click_to_load));
					} else {
						footProgressBar.setVisibility(View.VISIBLE);
						footText.setText(context.getString(R.string.etext_loading));
					}
					break;
				case FOOT_TYPE_GET_MORE_FAILED:
					footProgressBar.setVisibility(View.GONE);
					footText.setText(context.getString(R.string.etext_load_failed));
					break;
				case FOOT_TYPE_EMPTY:
					footProgressBar.setVisibility(View.GONE);
					// The empty footer keeps its row but shows no text or progress.
					footText.setText("");
					break;
				default:
					break;
			}
		} catch (Exception e) {
			// Remove the footer view if anything went wrong
			if (footView != null && getFooterViewsCount() != 0) {
				removeFooterView(footView);
				footView = null;
				footProgressBar = null;
				footText = null;
			}
			EPlayLog.logException(e);
		}
	}

	public void setLoadingListener(LoadMoreListener l) {
		loadingListener = l;
	}

	/**
	 * The listener is not passed to super; it is only stored in itemClickListener.
	 */
	@Override
	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		itemClickListener = listener;
	}

	/**
	 * Setting a refresh listener is the only thing that enables pulling; passing null still
	 * enables the gesture.
	 */
	public void setOnRefreshListener(PullRefreshListener l) {
		refreshEnabled = true;
		refreshListener = l;
	}

	/**
	 * Restores the scroll position saved when scrolling last stopped
	 */
	public void setSelection() {
		// Nothing happens when the saved position is the very top, or when no scroll has stopped
		// yet.
		if (savedFirstPosition != 0 || savedTopOffset != 0) {
			super.setSelectionFromTop(savedFirstPosition, savedTopOffset);
		}
	}

	/**
	 * Update the HeaderView by its state
	 */
	final void updateHeaderView() {
		switch (headState) {
			case 0: // normal
				arrowImage.setVisibility(View.VISIBLE);
				headProgressBar.setVisibility(View.GONE);
				headTitle.setVisibility(View.VISIBLE);
				lastUpdateText.setVisibility(View.VISIBLE);
				arrowImage.clearAnimation();
				headTitle.setText("");
				// Negative padding of the full header height hides the header above the list.
				headerView.setPadding(0, -headerHeight, 0, 0);
				break;
			case 1: // dragging start
				arrowImage.setVisibility(View.VISIBLE);
				headProgressBar.setVisibility(View.GONE);
				headTitle.setVisibility(View.VISIBLE);
				lastUpdateText.setVisibility(View.VISIBLE);
				arrowImage.clearAnimation();
				headTitle.setText(R.string.etext_pull_to_refresh);
				String strRefresh = ResUtil.getString(R.string.etext_last_refresh_time)
						+ TimeUtil.formatTime(lastUpdateTime / 1000);
				lastUpdateText.setText(strRefresh);
				if (arrowFlipPending) {
					arrowImage.startAnimation(flipUpAnimation);
					arrowFlipPending = false;
				}
				break;
			case 2: // release to refresh
				arrowImage.setVisibility(View.VISIBLE);
				headProgressBar.setVisibility(View.GONE);
				headTitle.setVisibility(View.VISIBLE);
				lastUpdateText.setVisibility(View.VISIBLE);
				arrowImage.clearAnimation();
				// The previous rotation is cleared so the flip down always starts from 0.
				arrowImage.startAnimation(flipDownAnimation);
				headTitle.setText(R.string.etext_release_to_refresh);
				break;
			case 3: // refreshing
				arrowImage.setVisibility(View.GONE);
				headProgressBar.setVisibility(View.VISIBLE);
				headTitle.setVisibility(View.VISIBLE);
				lastUpdateText.setVisibility(View.VISIBLE);
				arrowImage.clearAnimation();
				headTitle.setText(R.string.etext_refreshing);
				headerView.setPadding(0, 0, 0, 0);
				break;
			default:
				break;
		}
	}

}
