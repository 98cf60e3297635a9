/*
 * Static page stack for the community dialog. attach sets the host and container, the show and
 * open methods build pages in the container's context, and goBack and detach unwind the stack.
 * pages holds StatefulFrameLayout views from bottom to top, and only the last one is in the
 * container. Every page taken off the stack is unregistered. All calls except init, getPageCount,
 * getCurrentView and stopCurrentPage read container, so attach must run first.
 */
package com.netease.eplay;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;

/**
 * The community dialog's page stack. NavigationDialog attaches its container while it is shown,
 * and every page is made with the dialog as its ActivityHost. Only the top page is in the
 * container: an open call covers the current page with a new one, goBack drops the top page and
 * shows the one under it again, and a tab's show call drops every page for the tab's root page.
 * Dropped pages are unregistered from the connection.
 */
public class PageManager
{
	/**
	 * The singleton serves only init and stopCurrentPage; every other member is static.
	 */
	private static PageManager instance = new PageManager();
	
	private static ActivityHost host;
	
	private static FrameLayout container;
	
	/**
	 * Raw list of StatefulFrameLayout pages, bottom first; each read casts.
	 */
	private static ArrayList pages = new ArrayList();
	
	public static PageManager getInstance()
	{
		return instance;
	}
	
	public void init()
	{
		// Empties the stack without touching the container or the pages' registrations.
		pages.clear();
	}
	
	/**
	 * The current page stops listening to the connection; it stays shown.
	 */
	public void stopCurrentPage()
	{
		// On an empty stack nothing happens.
		if (!pages.isEmpty())
		{
			((StatefulFrameLayout) pages.get(pages.size() - 1)).unregister();
		}
	}
	
	public static void attach(ActivityHost dialog, FrameLayout containerLayout)
	{
		host = dialog;
		container = containerLayout;
	}
	
	public static void detach()
	{
		// clear runs while container is still set, so the views are removed before the reference
		// is dropped.
		clear();
		host = null;
		container = null;
	}
	
	public static int getPageCount()
	{
		return pages.size();
	}
	
	/**
	 * The top page, or null when no page is open.
	 */
	public static View getCurrentView()
	{
		return pages.isEmpty() ? null : (View) pages.get(pages.size() - 1);
	}
	
	/**
	 * Does nothing at the root page.
	 */
	public static void goBack()
	{
		// With one page or none, back does nothing, so the root page is never popped.
		if (pages.size() > 1)
		{
			StatefulFrameLayout page = (StatefulFrameLayout) pages.remove(pages.size() - 1);
			// With three pages, back removes and unregisters the third, then adds the second to
			// the container again.
			container.removeView(page);
			page.unregister();
			container.addView((View) pages.get(pages.size() - 1));
		}
	}
	
	public static void showHomePage()
	{
		// Each root call builds a fresh page, and showRoot clears the whole stack first.
		showRoot(new HomePageView(getContext(), host));
	}
	
	public static void showBbsPage()
	{
		showRoot(new GroupPostView(getContext(), host));
	}
	
	/**
	 * The own profile.
	 */
	public static void showUserPage()
	{
		showRoot(new UserInfoView(getContext(), host));
	}
	
	public static void showFriendPage()
	{
		showRoot(new FriendListView(getContext(), host));
	}
	
	/**
	 * The compose page of a new post; a null type list makes the page fetch the post types.
	 */
	public static void openNewPost(ArrayList typeList)
	{
		open(new NewPostView(getContext(), host, typeList));
	}
	
	public static void openFriendSearch()
	{
		open(new FriendSearchView(getContext(), host));
	}
	
	public static void openUserInfoEdit()
	{
		open(new UserInfoEditView(getContext(), host));
	}
	
	/**
	 * The profile of a player of this game.
	 */
	public static void openUserPage(long userId)
	{
		// The cast keeps only the low 32 bits of userId; the page gets this game's app id and
		// empty strings for the rest.
		open(new UserInfoView(getContext(), host, (int) userId, EPlayManager.getInstance().getAppId(), "", "", ""));
	}
	
	/**
	 * The post of this content id, or of the reply with this id, opened at that reply.
	 */
	public static void openPostPage(long contentId)
	{
		open(new PostContentView2(getContext(), host, contentId));
	}
	
	/**
	 * The compose page of a reply to the post or reply with this id, on the given floor.
	 */
	public static void openReplyPage(long targetId, int floor)
	{
		open(new NewReplyView(getContext(), host, targetId, floor));
	}
	
	public static void openMyNews()
	{
		open(new MyNewsView(getContext(), host));
	}
	
	private static Context getContext()
	{
		// Pages are inflated in the container's context, which is why attach must come before any
		// show or open call.
		return container.getContext();
	}
	
	private static void showRoot(StatefulFrameLayout page)
	{
		// Clearing before opening leaves the new root as the only entry, with the old views gone.
		clear();
		open(page);
	}
	
	/**
	 * The page is counted before it is added, so the title it sets on attach sees it.
	 */
	private static void open(StatefulFrameLayout page)
	{
		// Only the top view leaves the container. Covered pages stay in the list and stay
		// registered, which goBack relies on to show them again.
		if (!pages.isEmpty())
		{
			container.removeView((View) pages.get(pages.size() - 1));
		}
		pages.add(page);
		container.addView(page);
	}
	
	private static void clear()
	{
		if (container != null)
		{
			container.removeAllViews();
		}
		// Every page, covered or not, is unregistered before the list is emptied.
		for (int i = 0; i < pages.size(); i++)
		{
			((StatefulFrameLayout) pages.get(i)).unregister();
		}
		pages.clear();
	}
}
