/*
 * A dialog that hosts the page stack in its container and frames it with a title bar, four tab
 * buttons (home, bbs, user, friend) and two indicator badges. onStart attaches PageManager to the
 * container, registers for EventBus events and adds the keyboard listener, and onStop undoes all
 * three; the events keep the indicators current and start badge loading. showTab shows the dialog,
 * sends a tab-switch message and selects the tab locally. Taps go through onClick, which reads
 * currentTab, titleType and softInputShown to choose between navigating, opening a page and hiding
 * the keyboard.
 */
package com.netease.eplay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.eplay.util.AppUtil;
import com.netease.eplay.util.ResUtil;
import com.netease.eplay.util.Size;
import com.netease.eplay.util.ScreenSizes;

import de.greenrobot.event.EventBus;

public class NavigationDialog extends BaseDialog implements View.OnClickListener, ActivityHost
{
	private ImageButton backButton;
	private ImageButton closeButton;
	private FrameLayout homeTab;
	private FrameLayout bbsTab;
	private FrameLayout userTab;
	private FrameLayout friendTab;
	
	private TextView	titleText;
	private ImageView titleImage;
	
	private FrameLayout containerLayout;
	
	private ImageView indicator1;
	private ImageView indicator2;
	
	private View headDivider;

	private Activity activity;
	
	private KeyboardListener keyboardListener;
	
	private int currentTab;
	
	/**
	 * Read by the back button and by onTouchEvent; while it is true, both hide the soft keyboard
	 * instead of doing their usual action.
	 */
	boolean softInputShown;
	
	long lastEventTime;
	
	public NavigationDialog(Context context, int theme)
	{
		super(context, theme);
		init(context);
	}
	
	private void init(Context context)
	{
		this.setCanceledOnTouchOutside(false);
		// The context must be an Activity; any other context fails this cast.
		this.activity		= (Activity) context;
		// -1 means no tab is selected yet, so the first setSelectedTab has no old tab to clear.
		this.currentTab		= -1;
		this.softInputShown	= false;
		this.keyboardListener = new NavigationKeyboardListener(this);
	}
	
	private void requestTab(int tabIndex)
	{
		// Codes 1 to 6 are sent as given and any other code is sent as 1, matching selectTab's
		// fallback to home. The null callback means no reply is handled here.
		switch(tabIndex)
		{
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
			case 6:
			{
				ConnectionManager.getInstance().dispatchRequest(new TabSwitchMessage(tabIndex), null);
				break;
			}
			default:
			{
				ConnectionManager.getInstance().dispatchRequest(new TabSwitchMessage(1), null);
				break;
			}
		}
	}
	
	private void setIndicator2Visible(boolean visible)
	{
		if (visible)
		{
			this.indicator2.setVisibility(View.VISIBLE);
		}
		else
		{
			this.indicator2.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * Codes 5 and 6 highlight tabs 2 and 4 but open the new post page or friend search instead of the
	 * tab's root page. Unknown codes open home.
	 */
	private void selectTab(int tabIndex) 
	{
		switch(tabIndex)
		{
		case 2:
		{
			setSelectedTab(2);
			PageManager.showBbsPage();
			break;
		}
		case 5:
		{
			setSelectedTab(2);
			PageManager.openNewPost(null);
			break;
		}
		case 3:
		{
			setSelectedTab(3);
			PageManager.showUserPage();
			break;
		}
		case 4:
		{
			setSelectedTab(4);
			PageManager.showFriendPage();
			break;
		}
		case 6:
		{
			setSelectedTab(4);
			PageManager.openFriendSearch();
			break;
		}
		case 1:
		default:
		{
			setSelectedTab(1);
			PageManager.showHomePage();
			break;
		}
		}
	}
	
	private void loadPendingData()
	{
		new LoadBadgeTask(this).execute();
	}
	
	private void setSelectedTab(int tab)
	{
		// Choosing the current tab again changes nothing. For example, moving from tab 2 to tab 4
		// unselects bbsTab and selects friendTab.
		if (tab != this.currentTab)
		{
			FrameLayout frameLayout = getTabLayout(this.currentTab);
			
			if (frameLayout != null)
			{
				frameLayout.setSelected(false);
			}
			
			frameLayout = getTabLayout(tab);
			
			if (frameLayout != null)
			{
				frameLayout.setSelected(true);
			}
			
			this.currentTab = tab;
		}
	}
	
	private FrameLayout getTabLayout(int tab)
	{
		FrameLayout tabLayout;
		
		// Codes 1 to 4 map to the four tab layouts. Any other code, including the starting -1,
		// gives null, and callers skip a null layout.
		switch(tab)
		{
			case 1:
			{
				tabLayout = this.homeTab;
				break;
			}
			case 2:
			{
				tabLayout = this.bbsTab;
				break;
			}
			case 3:
			{
				tabLayout = this.userTab;
				break;
			}
			case 4:
			{
				tabLayout = this.friendTab;
				break;
			}
			default:
			{
				tabLayout = null;
				break;
			}
		}
		
		return tabLayout;
	}
	
	public void showTab(int defaultTab)
	{
		// show comes first because the first show runs onCreate, which finds the tab views that
		// selectTab marks.
		super.show();
		
		try
		{
			requestTab(defaultTab);
			selectTab(defaultTab);
		}
		catch(Exception e)
		{
			EPlayLog.logException(e);
		}
	}
	
	int titleType;
	
	@Override
	public void setTitle(int type, String title)
	{
		// On any exception the error is logged and titleType keeps its old value, because it is
		// assigned only after every view update has succeeded.
		try
		{
			titleText.setText(title);

			// Back is hidden when at most one page is on the stack.
			if(PageManager.getPageCount() <= 1)
				backButton.setVisibility(View.GONE);
			else
				backButton.setVisibility(View.VISIBLE);
			
			// Types 20, 21, 50 and 51 show the add-post icon and 34 shows the friend search icon.
			// Type 40 shows the edit icon unless photo, sex and user name edits are all disabled,
			// and every other type hides the image.
			switch(type)
			{
				case 20:
				case 50:
				{
					titleText.setVisibility(View.VISIBLE);
					titleImage.setVisibility(View.VISIBLE);
					titleImage.setImageDrawable(ResUtil.getDrawable(R.drawable.eplay_btn_add_post));
					break;
				}
				case 21:
				case 51:
				{
					titleText.setVisibility(View.VISIBLE);
					titleImage.setVisibility(View.VISIBLE);
					titleImage.setImageDrawable(ResUtil.getDrawable(R.drawable.eplay_btn_add_post));
					break;
				}
				case 34:
				{
					titleText.setVisibility(View.VISIBLE);
					titleImage.setVisibility(View.VISIBLE);
					titleImage.setImageDrawable(ResUtil.getDrawable(R.drawable.eplay_friend_search));
					break;
				}
				case 40:
				{
					titleText.setVisibility(View.VISIBLE);
					
					boolean disableEdit = EPlayManager.getInstance().getConfiguration().disablePhotoModify
							&& EPlayManager.getInstance().getConfiguration().disableSexModify
							&& EPlayManager.getInstance().getConfiguration().disableUserNameModify;
					
					if (disableEdit)
					{
						titleImage.setVisibility(View.GONE);
					}
					else
					{
						titleImage.setVisibility(View.VISIBLE);
						titleImage.setImageDrawable(ResUtil.getDrawable(R.drawable.eplay_user_info_edit));
					}
					break;
				}
				default:
				{
					titleText.setVisibility(View.VISIBLE);
					titleImage.setVisibility(View.GONE);
					break;
				}
			}
			
			// The divider is changed only when AppUtil allows one; otherwise it keeps its previous
			// visibility. For type 34 it is shown exactly when indicator 1 is configured hidden.
			if (AppUtil.showsHeadDivider(getContext()))
			{
				switch(type)
				{
					case 34:
					{
						if (ConfigUtil.isIndicator1Visible()) 
						{
							headDivider.setVisibility(View.GONE);
						}
						else
						{
							headDivider.setVisibility(View.VISIBLE);
						}
						break;
					}
	
					case 20:
					case 21:
					case 22:
					case 23:
					case 24:
					case 32:
					case 33:
					case 42:
					case 43:
					case 45:
					case 46:
					case 48:
					case 49:
					case 50:
					case 51:
					case 52:
					case 53:
					{
						headDivider.setVisibility(View.VISIBLE);
						break;
					}
					default:
					{
						headDivider.setVisibility(View.GONE);
						break;
					}
				}
			}
			
			titleType = type;
		}
		catch(Exception e)
		{
			EPlayLog.logException(e);
		}
	}
	
	@Override
	public void setIndicator1Visible(boolean visible)
	{
		if (visible)
		{
			this.indicator1.setVisibility(View.VISIBLE);
		}
		else
		{
			this.indicator1.setVisibility(View.INVISIBLE);
		}
	}
	
	@Override
	public void onClick(View view)
	{
		int id = view.getId();
		
		try
		{
			if(id == R.id.imageReturn)
			{
				// With the keyboard up, back hides the keyboard and leaves the page stack alone.
				if (softInputShown)
				{
					InputMethodManager imm = (InputMethodManager) ResUtil.getAppContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					if (imm != null)
					{
						imm.hideSoftInputFromWindow(this.getWindow().getDecorView().getWindowToken(), 0);
					}
				}
				else
				{
					PageManager.goBack();
				}
			}
			else if (id == R.id.imageClose)
			{
				this.dismiss();
			}
			else if (id == R.id.homeLayout)
			{
				// A tab tap reselects only when that tab is not current or more than one page is
				// stacked; tapping the active tab on its root page does nothing.
				if (this.currentTab != 1 ||
					PageManager.getPageCount() > 1)
				{
					selectTab(1);
				}
			}
			else if (id == R.id.bbsLayout)
			{
				if (this.currentTab != 2 ||
					PageManager.getPageCount() > 1)
				{
					selectTab(2);
				}
			}
			else if (id == R.id.userLayout)
			{
				if (this.currentTab != 3 ||
					PageManager.getPageCount() > 1)
				{
					selectTab(3);
				}
			}
			else if (id == R.id.friendLayout)
			{
				if (this.currentTab != 4 ||
					PageManager.getPageCount() > 1)
				{
					selectTab(4);
				}
			}
			else if (id == R.id.imageTitle
				&& LoginManager.getInstance().isLoggedIn())
			{
				if (this.titleType == 34)
				{
					PageManager.openFriendSearch();
				}
				else if (this.titleType == 40)
				{
					PageManager.openUserInfoEdit();
				}
				else if (this.titleType == 20)
				{
					View page = PageManager.getCurrentView();
					if (page instanceof TitleActionPage)
					{
						((TitleActionPage) page).onTitleImageClick();
					}
				}
				else if (this.titleType == 50)
				{
					View page = PageManager.getCurrentView();
					if (page instanceof GroupPostView)
					{
						((GroupPostView) page).onTitleImageClick();
					}
				}
				else if (this.titleType == 21)
				{
					View page = PageManager.getCurrentView();
					if (page instanceof PostContentView2)
					{
						((PostContentView2) page).onTitleImageClick();
					}
				}
				else if (this.titleType == 51)
				{
					View page = PageManager.getCurrentView();
					if (page instanceof PostContentView)
					{
						((PostContentView) page).onTitleImageClick();
					}
				}
			}
		}
		catch(Exception e)
		{
			EPlayLog.logException(e);
		}
	}

	@Override
	@SuppressLint("InflateParams")
	protected void onCreate(Bundle savedInstanceState)
	{
		View mainView = LayoutInflater.from(activity).inflate(
				R.layout.eplay_l_eplay, null);
		this.setContentView(mainView);

		backButton			= (ImageButton) mainView.findViewById(R.id.imageReturn);
		closeButton			= (ImageButton) mainView.findViewById(R.id.imageClose);
		homeTab				= (FrameLayout) mainView.findViewById(R.id.homeLayout);
		bbsTab				= (FrameLayout) mainView.findViewById(R.id.bbsLayout);
		userTab				= (FrameLayout) mainView.findViewById(R.id.userLayout);
		friendTab			= (FrameLayout) mainView.findViewById(R.id.friendLayout);
		titleText			= (TextView) mainView.findViewById(R.id.textTitle);
		titleImage			= (ImageView) mainView.findViewById(R.id.imageTitle);
		indicator1			= (ImageView) mainView.findViewById(R.id.indicatorView1);
		indicator2			= (ImageView) mainView.findViewById(R.id.indicatorView2);
		headDivider			= mainView.findViewById(R.id.head_divider);
		containerLayout		= (FrameLayout) mainView.findViewById(R.id.containerLayout);
		
		RelativeLayout bbsHead = (RelativeLayout) mainView.findViewById(R.id.bbsHead);
		
		// Both indicators get the same size and offset: right and top margins from the spacing
		// size, and width and height from the icon size.
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)indicator1.getLayoutParams();
		
		Size paddingSize = ScreenSizes.getSpacingSize();
		params.rightMargin = paddingSize.getWidth();
		params.topMargin = paddingSize.getHeight();
		
		Size iconSize = ScreenSizes.getIconSize();
		params.width = iconSize.getWidth();
		params.height = iconSize.getHeight();
		
		indicator1.setLayoutParams(params);
		
		params = (FrameLayout.LayoutParams)indicator2.getLayoutParams();
		
		paddingSize = ScreenSizes.getSpacingSize();
		params.rightMargin = paddingSize.getWidth();
		params.topMargin = paddingSize.getHeight();
		
		iconSize = ScreenSizes.getIconSize();
		params.width = iconSize.getWidth();
		params.height = iconSize.getHeight();
		
		indicator2.setLayoutParams(params);
		
		backButton.setOnClickListener(this);
		closeButton.setOnClickListener(this);
		homeTab.setOnClickListener(this);
		bbsTab.setOnClickListener(this);
		friendTab.setOnClickListener(this);
		userTab.setOnClickListener(this);
		
		titleImage.setOnClickListener(this);
		
		//设置双击、长按listener
		GestureDetector detector = new GestureDetector(activity, new GestureHandler(this));
		detector.setOnDoubleTapListener(new DoubleTapHandler(this));
		// Being long-clickable lets the header claim the whole touch sequence, so the gesture
		// detector also sees the later events it needs for double taps and long presses.
		bbsHead.setLongClickable(true);
		bbsHead.setOnTouchListener(new LongPressTouchListener(this, detector));
		
		setOnKeyListener(new BackKeyListener(this));
        
        // SOFT_INPUT_ADJUST_NOTHING exists from Honeycomb on; it stops the window from resizing or
        // panning when the keyboard appears.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
        {
        	this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        }
	}
	
	public void onEventMainThread(UnreadCountEvent event)
	{
		// Indicator 2 follows the unread dynamic count: it is shown for any nonzero count and
		// hidden at zero.
		if (ConfigUtil.getUnreadDynamicCount() != 0)
		{
			setIndicator2Visible(true);
		}
		else
		{
			setIndicator2Visible(false);
		}
	}
	
	public void onEventMainThread(ShowIndicatorEvent event)
	{
		// This event only ever shows indicator 1; onStart sets it again from ConfigUtil.
		setIndicator1Visible(true);
	}
	
	public void onEventMainThread(LoginSuccessEvent event)
	{
		// Loads badge data once login completes while the dialog is started.
		loadPendingData();
	}
	
	@Override
	protected void onStart()
	{
		// Registration happens here and is undone in onStop, so events and keyboard changes reach
		// the dialog only while it is started.
		EPlayManager.getInstance().addKeyboardListener(this.keyboardListener);
		EventBus.getDefault().register(this);
		PageManager.attach(this, this.containerLayout);
		
		// The indicators are restored from stored config on each start, since events sent while
		// the dialog was stopped were not received.
		setIndicator1Visible(ConfigUtil.isIndicator1Visible());
    	setIndicator2Visible(ConfigUtil.isIndicator2Visible());
    	
    	// In login state 2 badge data is loaded at once; otherwise LoginSuccessEvent loads it
    	// later.
    	if (LoginManager.getInstance().getState() == 2)
    	{
    		loadPendingData();
    	}
		
		super.onStart();
	}
	
	@Override
	protected void onStop()
	{
		EPlayManager.getInstance().removeKeyboardListener(this.keyboardListener);
		EventBus.getDefault().unregister(this);
		PageManager.detach();
		super.onStop();
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		boolean handled;
		
		// Dialog.onTouchEvent sees only touches that no view consumed; with the keyboard up, any
		// such touch hides the keyboard and is consumed.
		if (softInputShown)
		{
			InputMethodManager imm = (InputMethodManager) ResUtil.getAppContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			if (imm != null)
			{
				imm.hideSoftInputFromWindow(this.getWindow().getDecorView().getWindowToken(), 0);
			}
			
			handled = true;
		}
		else
		{
			// Coordinates are checked against the card size. For a 720 by 1280 card, a touch at
			// (-4, 300) or (100, 1300) is swallowed and a touch at (100, 300) goes to the default
			// handling.
			int xCoord = (int) event.getX();
			int yCoord = (int) event.getY();
			Size screenSize = ScreenSizes.getCardSize();
			
			int screenHeight = screenSize.getHeight();
			int screenWidth = screenSize.getWidth();
			
			// touches outside the dialog area are swallowed
			if(xCoord < 0 || xCoord > screenWidth || yCoord < 0 || yCoord > screenHeight)
			{
				handled = true;
			}
			else
			{
				handled = super.onTouchEvent(event);
			}
		}
		
		return handled;
	}
}
