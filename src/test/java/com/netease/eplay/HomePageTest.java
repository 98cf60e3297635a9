/*
 * Fills the server's state with posts, a user record and images, then opens the home page through
 * the main screen's community button. It checks the portrait list, banners and user panel, the
 * landscape cards, the page cache, and the resending of a failed page request. Posts go out
 * through EPlayManager.uploadImage, so they pass through the client and the server; their like
 * counts are then set directly in the server's JSON. Views are looked up with
 * CommunityDialogTest.view. NATIVE graphics mode makes bitmaps real, so the tests can check images
 * by their pixel width.
 */
package com.netease.eplay;

import static com.calranor.sha.justdance.ProgramStart.finish;
import static com.calranor.sha.justdance.ProgramStart.screenText;
import static com.calranor.sha.justdance.ProgramStart.startLoggedIn;
import static com.calranor.sha.justdance.ProgramStart.waitFor;
import static com.netease.eplay.CommunityDialogTest.clickCommunity;
import static com.netease.eplay.CommunityDialogTest.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.calranor.sha.justdance.MainActivity;

import eplayserver.CommunityServer;
import eplayserver.HomeArea;
import eplayserver.ServerError;
import eplayserver.ServerState;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The home page (J15), opened from the main screen's 社区 button, filled from the community
 * server replacement. Posts are sent through the client, as a game sends them.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomePageTest {
    /**
     * The activity each test starts; tearDown passes it to finish.
     */
    private ActivityController<MainActivity> main;

    @After
    public void tearDown() {
        finish(main);
    }

    private static ServerState state() {
        return CommunityServer.get().state();
    }

    /**
     * A post by the logged-in user, sent as a game sends it (EPlayManager.uploadImage), with an
     * image of this width when width > 0, and liked this many times on the server.
     */
    private static long addPost(String title, int likes, int width) throws Exception {
        String path = null;
        // With width 0 the path stays null and the post is text only.
        if (width > 0) {
            File file = File.createTempFile("post", ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                // Only the width identifies the image later, in shows, so the height is fixed at
                // 17.
                Bitmap.createBitmap(width, 17, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            path = file.getPath();
        }
        int before = state().posts.size();
        // The text is the title, a newline, then the title followed by a body suffix. The row
        // assertions expect the title line first, then both text lines.
        EPlayManager.getInstance().uploadImage(true, 1, false, path, title + "\n" + title + "的正文");
        waitFor(() -> state().posts.size() == before + 1);
        // The new post is taken to be the one with the highest id, which assumes the server's ids
        // grow with each post.
        long id = Collections.max(state().posts.keySet());
        // The like count is written straight into the server's record after the post exists, so
        // the client sees it only on its next read.
        state().posts.get(id).put("likeCount", likes);
        return id;
    }

    /** An image of this size stored on the server, and its address. */
    private static String addImage(int width, int height) {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // addImage stores the PNG bytes and returns a key; imageUrl turns that key into an address
        // on the server.
        return CommunityServer.get().imageUrl(state().addImage(png.toByteArray(), "image/png"));
    }

    private static boolean shows(ImageView view, int width) {
        Drawable d = view.getDrawable();
        // Only a BitmapDrawable of exactly this width counts. A placeholder or any other drawable
        // returns false, so waitFor keeps waiting.
        return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap().getWidth() == width;
    }

    private static String text(int id) {
        return screenText(view(id));
    }

    @Test
    public void portraitShowsServerPostsAndUserPanel() throws Exception {
        main = startLoggedIn();
        addPost("冷门帖", 0, 0);
        addPost("热门帖", 9, 31);
        addPost("最新帖", 2, 0);
        JSONObject me = state().user(ConfigUtil.getSelfInfo().userId);
        // These values are checked later, one per panel cell; the photo is a 23-pixel-wide image.
        me.put("postCount", 3).put("likedCount", 11).put("unreadCount", 4).put("exp", 120)
                .put("photo", addImage(23, 23));

        clickCommunity(main);
        ListView list = (ListView) view(R.id.listView);
        // The list rows and the user panel arrive separately, so the test waits for both: three
        // posts, and a post count starting with 3.
        waitFor(() -> list.getAdapter().getCount() == 3 && text(R.id.twoLineTextView1).startsWith("3"));
        // top posts: most liked first; the bottom banner: newest first
        assertEquals("热门帖\n热门帖\n热门帖的正文\n", screenText(list.getAdapter().getView(0, null, list)));
        assertEquals("最新帖\n最新帖\n最新帖的正文\n", screenText(list.getAdapter().getView(1, null, list)));
        assertTrue(text(R.id.convenientBanner1).startsWith("热门帖"));
        assertTrue(text(R.id.convenientBanner2).startsWith("最新帖"));
        assertEquals("首页\n", screenText(view(R.id.textTitle)));

        assertEquals("3\n我的讨论\n", text(R.id.twoLineTextView1));
        assertEquals("11\n我的赞\n", text(R.id.twoLineTextView2));
        assertEquals("4\n我的动态\n", text(R.id.twoLineTextView3));
        assertEquals("player\n经验 120\n", text(R.id.twoLineTextView4));
        assertEquals(View.VISIBLE, view(R.id.bottomRightLayout).findViewById(R.id.indicatorView1).getVisibility());
        waitFor(() -> view(R.id.indicatorView2).getVisibility() == View.VISIBLE);
        ImageView bannerImage = (ImageView) view(R.id.convenientBanner1).findViewById(R.id.imageView1);
        // Width 31 picks out the image of the post with 9 likes, and width 23 picks out the user
        // photo.
        waitFor(() -> shows(bannerImage, 31) && shows((ImageView) view(R.id.bottomRightLayout).findViewById(R.id.userPhotoView), 23));

        // a banner page opens its post over the home page
        ((View) bannerImage.getParent()).performClick();
        waitFor(() -> PageManager.getCurrentView() instanceof PostContentView2);
        view(R.id.imageReturn).performClick();
        waitFor(() -> PageManager.getCurrentView() instanceof HomePageView);

        // the user panel opens the user tab
        view(R.id.bottomRightLayout).performClick();
        waitFor(() -> PageManager.getCurrentView() instanceof UserInfoView);
        assertTrue(view(R.id.userLayout).isSelected());
    }

    /** The titles the portrait list shows. */
    private static String titles() {
        ListView list = (ListView) view(R.id.listView);
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            titles.append(((com.netease.eplay.content.PostContent) list.getAdapter().getItem(i)).title).append(' ');
        }
        return titles.toString();
    }

    @Test
    public void cachedPageShowsFirstAndServerVersionUpdatesIt() throws Exception {
        main = startLoggedIn();
        List<String> shown = new ArrayList<>();
        // The listener records the list's titles each time the dialog is shown. That gives the
        // sequence asserted at the end of the test.
        EPlayController.getInstance().setDialogShowListener("test", op -> shown.add(titles()));
        addPost("旧帖", 1, 0);
        clickCommunity(main);
        waitFor(() -> titles().equals("旧帖 "));
        view(R.id.imageClose).performClick();

        // the cached page first, then the server's new one
        addPost("新帖", 5, 0);
        clickCommunity(main);
        waitFor(() -> titles().equals("新帖 旧帖 "));
        view(R.id.imageClose).performClick();

        // unchanged on the server: the reply leaves the lists out and the cache keeps them
        Object cached = HomePageCache.load();
        clickCommunity(main);
        // A different object from load shows the cache was written again after the server's reply.
        waitFor(() -> HomePageCache.load() != cached);
        assertEquals("新帖 旧帖 ", titles());
        view(R.id.imageClose).performClick();
        clickCommunity(main);
        // Each entry is what the list held as the dialog showed. The first open has nothing,
        // because there is no cache yet. Later opens show the previous open's posts. The fourth
        // open shows what the reply with no lists left in the cache.
        assertEquals(Arrays.asList("", "旧帖 ", "新帖 旧帖 ", "新帖 旧帖 "), shown);
    }

    @Test
    public void failedPageRequestIsSentAgainUntilContentComes() throws Exception {
        main = startLoggedIn();
        addPost("唯一帖", 0, 0);
        CommunityServer server = CommunityServer.get();
        // The first call to 41 registers HomeArea's handlers and then fails with NOT_FOUND. The
        // test passes only if the client sends the page request again and a later call returns the
        // post.
        server.on(41, call -> {
            HomeArea.register(server);
            throw new ServerError(ServerError.NOT_FOUND);
        });
        clickCommunity(main);
        waitFor(() -> titles().equals("唯一帖 "));
    }

    @Test
    public void landscapeShowsTopPostsAsCards() throws Exception {
        // The qualifier is set before the activity starts, so its layouts are inflated for
        // landscape.
        RuntimeEnvironment.setQualifiers("land");
        main = startLoggedIn();
        addPost("甲帖", 1, 0);
        addPost("乙帖", 5, 0);
        clickCommunity(main);
        ViewGroup cards = (ViewGroup) view(R.id.layout1);
        waitFor(() -> cards.getChildCount() == 2);
        assertEquals("乙帖\n乙帖\n乙帖的正文\n", screenText(cards.getChildAt(0)));
        assertEquals("甲帖\n甲帖\n甲帖的正文\n", screenText(cards.getChildAt(1)));
        // In landscape the list view gets no adapter; the top posts go into layout1 as cards
        // instead, most liked first.
        assertNull(((ListView) view(R.id.listView)).getAdapter());
        assertTrue(cards.getChildAt(0).getLayoutParams().width > 0);

        cards.getChildAt(1).performClick();
        waitFor(() -> PageManager.getCurrentView() instanceof PostContentView2);
        // The post opens on top of the home page, so two pages are stacked.
        assertEquals(2, PageManager.getPageCount());
    }
}
