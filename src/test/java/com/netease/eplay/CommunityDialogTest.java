/*
 * Drives the community dialog through its tabs, the showPage codes, back navigation and the
 * dismiss calls. Each test checks which page PageManager shows and how many pages it holds. Every
 * test starts logged in through ProgramStart and records in ops the messages that the show and
 * dismiss listeners receive, one per show and one per dismiss. Pages arrive asynchronously, so
 * each action is followed by waitFor on the page class rather than checked at once.
 */
package com.netease.eplay;

import static com.calranor.sha.justdance.ProgramStart.finish;
import static com.calranor.sha.justdance.ProgramStart.startLoggedIn;
import static com.calranor.sha.justdance.ProgramStart.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.calranor.sha.justdance.MainActivity;

import eplayserver.CommunityServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The community dialog (J12), opened from the main screen's 社区 button and through
 * EPlayManager.showPage, against the community server replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class CommunityDialogTest {
    private ActivityController<MainActivity> main;
    /**
     * Filled by the listeners set in start; each entry is the message string a listener received,
     * in call order.
     */
    private final List<String> ops = new ArrayList<>();

    @After
    public void tearDown() {
        // Closes the main screen and stops the server after every test, so the next test starts
        // from nothing.
        finish(main);
    }

    /** Starts logged in with the game's show and dismiss listeners (ops 10 and 11) set. */
    private void start() {
        main = startLoggedIn();
        EPlayController.getInstance().setDialogShowListener("test", ops::add);
        EPlayController.getInstance().setDialogDismissListener("test", ops::add);
    }

    static Dialog dialog() {
        // Returns the most recently shown dialog; the community dialog is the only one these tests
        // open.
        return ShadowDialog.getLatestDialog();
    }

    static View view(int id) {
        return dialog().findViewById(id);
    }

    /** Clicks the main screen's 社区 button and waits for the dialog. */
    static void clickCommunity(ActivityController<MainActivity> main) {
        // The button is the first child of the first view inside the content frame.
        ViewGroup screen = (ViewGroup) ((ViewGroup) main.get().findViewById(android.R.id.content)).getChildAt(0);
        Button community = (Button) screen.getChildAt(0);
        assertEquals("社区", community.getText().toString());
        community.performClick();
        // Waits for both the dialog and a current page, as either may come after the click
        // returns.
        waitFor(() -> dialog() != null && dialog().isShowing() && PageManager.getCurrentView() != null);
    }

    private static void waitForPage(Class<?> page) {
        waitFor(() -> page.isInstance(PageManager.getCurrentView()));
    }

    @Test
    public void communityButtonOpensHomeAndCloseButtonClosesIt() {
        start();
        clickCommunity(main);
        assertTrue(PageManager.getCurrentView() instanceof HomePageView);
        assertTrue(view(R.id.homeLayout).isSelected());
        assertTrue(EPlayManager.getInstance().isPageShowing());
        // The show message may arrive after the page, so it is waited for separately.
        waitFor(() -> ops.size() == 1);
        assertTrue(ops.get(0), ops.get(0).contains("\"OpCode\":10"));

        view(R.id.imageClose).performClick();
        waitFor(() -> ops.size() == 2);
        assertTrue(ops.get(1), ops.get(1).contains("\"OpCode\":11"));
        // After closing, no page is left in PageManager.
        assertFalse(dialog().isShowing());
        assertFalse(EPlayManager.getInstance().isPageShowing());
        assertEquals(0, PageManager.getPageCount());
    }

    @Test
    public void tabButtonsSelectTheirTabs() {
        start();
        clickCommunity(main);
        int[] tabs = { R.id.bbsLayout, R.id.userLayout, R.id.friendLayout, R.id.homeLayout };
        Class<?>[] pages = { GroupPostView.class, UserInfoView.class, FriendListView.class, HomePageView.class };
        for (int i = 0; i < tabs.length; i++) {
            // Clicks the tabs in turn, ending on home; each switch leaves exactly one page and
            // hides the back button.
            view(tabs[i]).performClick();
            waitForPage(pages[i]);
            for (int tab : tabs) {
                // Only the clicked tab's button is selected.
                assertEquals(tab == tabs[i], view(tab).isSelected());
            }
            assertEquals(1, PageManager.getPageCount());
            assertEquals(View.GONE, view(R.id.imageReturn).getVisibility());
        }
        // the current tab's button does nothing at its root page, and returns to it from deeper
        View home = PageManager.getCurrentView();
        view(R.id.homeLayout).performClick();
        // It is the same view object, so clicking the current tab did not rebuild its page.
        assertEquals(home, PageManager.getCurrentView());
        // Code 6 opens the friend search page over home; the friend tab then replaces it with the
        // friend list as the only page.
        EPlayManager.getInstance().showPage(6);
        waitForPage(FriendSearchView.class);
        view(R.id.friendLayout).performClick();
        waitForPage(FriendListView.class);
        assertEquals(1, PageManager.getPageCount());
    }

    @Test
    public void showPageOpensEachPageAndBackReturns() {
        start();
        // Each code is paired by index with the page it opens and the tab it selects; code 5 opens
        // the new post page under the bbs tab.
        int[] codes = { 2, 3, 4, 5, 6, 1 };
        Class<?>[] pages = { GroupPostView.class, UserInfoView.class, FriendListView.class, NewPostView.class,
                FriendSearchView.class, HomePageView.class };
        int[] selected = { R.id.bbsLayout, R.id.userLayout, R.id.friendLayout, R.id.bbsLayout, R.id.friendLayout,
                R.id.homeLayout };
        for (int i = 0; i < codes.length; i++) {
            EPlayManager.getInstance().showPage(codes[i]);
            waitForPage(pages[i]);
            assertTrue(view(selected[i]).isSelected());
        }
        // The dialog stays open across all six calls, so only one show message was sent.
        assertEquals(1, ops.size());

        // a sub-page over a root page: the back button returns to the root page
        EPlayManager.getInstance().showPage(6);
        waitForPage(FriendSearchView.class);
        // Code 6 from home pushes a second page, which brings up the back button.
        assertEquals(2, PageManager.getPageCount());
        assertEquals(View.VISIBLE, view(R.id.imageReturn).getVisibility());
        view(R.id.imageReturn).performClick();
        waitForPage(HomePageView.class);
        assertEquals(1, PageManager.getPageCount());
        // the back key at the root page closes the dialog
        dialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The down and up events together make one full press of the back key.
        dialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        waitFor(() -> !dialog().isShowing());
        // Closing adds the one dismiss message.
        assertEquals(2, ops.size());
    }

    @Test
    public void dismissCallsCloseTheDialog() {
        start();
        EPlayManager.getInstance().showPage(1);
        waitForPage(HomePageView.class);
        // dismissDialog needs no clock advance, unlike scheduleDialogDismiss below.
        EPlayManager.getInstance().dismissDialog();
        waitFor(() -> !dialog().isShowing());
        assertFalse(EPlayManager.getInstance().isPageShowing());

        EPlayManager.getInstance().showPage(1);
        waitForPage(HomePageView.class);
        assertTrue(dialog().isShowing());
        EPlayManager.getInstance().scheduleDialogDismiss();
        shadowOf(Looper.getMainLooper()).idle();
        // idle runs only what is due now, so the scheduled close has not happened yet.
        assertTrue(dialog().isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // Advancing the clock by 200 ms lets the delayed close run.
        assertFalse(dialog().isShowing());
        // Two shows and two dismisses, the last being the dismiss message.
        assertEquals(4, ops.size());
        assertTrue(ops.get(3).contains("\"OpCode\":11"));
    }

    @Test
    public void stopCurrentPageStopsTheCurrentPage() throws Exception {
        start();
        // Gives the logged-in user a forbid time of 100 seconds on the server before the page
        // loads it.
        CommunityServer.get().state().user(ConfigUtil.getSelfInfo().userId).put("forbidTime", 100);
        EPlayManager.getInstance().showPage(3);
        waitForPage(UserInfoView.class);
        TextView countdown = (TextView) view(R.id.forbidTimeView);
        waitFor(() -> countdown.getText().length() > 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        String shown = countdown.getText().toString();
        // 100 seconds less about 2 leaves 98, which is shown with a minutes part of 01.
        assertTrue(shown.contains("0:01:"));

        EPlayManager.getInstance().stopCurrentPage();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Three more seconds pass with the text unchanged, so the countdown has stopped.
        assertEquals(shown, countdown.getText().toString());
        assertTrue(dialog().isShowing());
        // Stopping the page leaves both the dialog and the page in place.
        assertTrue(PageManager.getCurrentView() instanceof UserInfoView);
    }
}
