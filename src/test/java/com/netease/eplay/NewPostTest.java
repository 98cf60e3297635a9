/*
 * Tests composing and sending posts, both through the compose page (showPage(5)) and through
 * EPlayManager.uploadImage, against the community server. Each test checks what lands in the
 * server's state and what the user sees. Before each test, a MediaProvider is registered under the
 * media store authority. Three PNGs are then written and inserted, two in a Camera bucket and one
 * in Screenshots, so the image picker has albums; then the program starts logged in. Helpers tap
 * send and either return the toast text or pick a post type from the popup, wait for the server's
 * posts, and check the image loader's memory cache.
 */
package com.netease.eplay;

import static com.calranor.sha.justdance.ProgramStart.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calranor.sha.justdance.MainActivity;
import com.calranor.sha.justdance.ProgramStart;
import com.netease.eplay.content.PostContent;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import eplayserver.CommunityServer;
import eplayserver.ServerState;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * The new post jobs (J13 EPlayManager.uploadImage, J19 the compose page), run from the program's
 * start against the community server replacement, with three images in the device's albums.
 */
@RunWith(RobolectricTestRunner.class)
public class NewPostTest {
    /**
     * The activity started in start and passed to finish in end.
     */
    private ActivityController<MainActivity> main;
    /** The album images' files: Camera's two, then Screenshots' one. */
    private final List<File> files = new ArrayList<>();

    /** The device's media store, which Robolectric lacks: image rows kept in memory, newest first. */
    public static class MediaProvider extends ContentProvider {
        /**
         * Rows live only as long as this provider instance; index 0 is always the most recent
         * insert.
         */
        private final List<ContentValues> rows = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Each insert goes to the front and gets the row count as its id, so the three album
            // images get ids 1, 2 and 3. The returned uri carries that id.
            rows.add(0, values);
            values.put(MediaStore.MediaColumns._ID, rows.size());
            return ContentUris.withAppendedId(uri, rows.size());
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Only the projection's columns are filled, with null for keys a row lacks. Selection,
            // arguments and order are ignored, so every query returns all rows, newest first.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (ContentValues row : rows) {
                Object[] values = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    values[i] = row.get(projection[i]);
                }
                cursor.addRow(values);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void start() throws Exception {
        // Registered before the images are added, because addAlbumImage inserts them through the
        // content resolver.
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        // This order fills files as a.png, b.png, c.png, so c.png is the newest row and comes
        // first in "all images".
        addAlbumImage("Camera", "a.png", Color.RED);
        addAlbumImage("Camera", "b.png", Color.BLUE);
        addAlbumImage("Screenshots", "c.png", Color.GREEN);
        main = ProgramStart.startLoggedIn();
    }

    @After
    public void end() {
        ProgramStart.finish(main);
    }

    /** A picture file in the app's dir, put in the media store under the album (bucket) name. */
    private void addAlbumImage(String bucket, String name, int color) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Each album is a folder under the app's external files dir, named after its bucket.
        File file = new File(new File(context.getExternalFilesDir(null), bucket), name);
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        // Each image is one solid color, so the three files' bytes differ and uploads can be
        // matched to their source.
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        files.add(file);
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, file.getPath());
        values.put(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, bucket);
        Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        // Lets openInputStream on the row's uri read the file on disk; the supplier opens the file
        // anew on each call, so deleting the file later makes reads fail.
        shadowOf(context.getContentResolver()).registerInputStreamSupplier(uri, () -> {
            try {
                return new FileInputStream(file);
            } catch (FileNotFoundException e) {
                return null; // the provider then refuses it too
            }
        });
    }

    private static NewPostView openNewPost() {
        EPlayManager.getInstance().showPage(5);
        // Waits until the page is both current and attached to a window, not only created.
        waitFor(() -> PageManager.getCurrentView() instanceof NewPostView
                && PageManager.getCurrentView().isAttachedToWindow());
        return (NewPostView) PageManager.getCurrentView();
    }

    private static EditText textBox(NewPostView page) {
        return (EditText) page.findViewById(R.id.textContent);
    }

    /** Taps send; returns the text of the toast it shows, or picks the post type of that index. */
    private static String send(NewPostView page, int typeIndex) {
        // Clearing the toasts first means an old toast is not taken as the answer to this tap.
        ShadowToast.reset();
        page.findViewById(R.id.buttonSend).performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null || (popup() != null && popup().isShowing()));
        if (ShadowToast.getLatestToast() != null) {
            return toastText();
        }
        ListView types = (ListView) popup().getContentView().findViewById(R.id.listView);
        // The type popup must show three rows, with the second one's text checked. The chosen row
        // is clicked, with typeIndex used as both position and id.
        waitFor(() -> types.getChildCount() == 3);
        assertEquals("攻略", ((TextView) types.getChildAt(1).findViewById(R.id.textView)).getText().toString());
        types.performItemClick(types.getChildAt(typeIndex), typeIndex, typeIndex);
        return null;
    }

    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Waits for a toast and returns its text. */
    private static String nextToast() {
        waitFor(() -> ShadowToast.getLatestToast() != null);
        return toastText();
    }

    private static String toastText() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.textView)).getText().toString();
    }

    private static ServerState server() {
        return CommunityServer.get().state();
    }

    /** The server's posts' JSON, waiting for that many. */
    private static List<JSONObject> posts(int count) {
        waitFor(() -> server().posts.size() == count);
        // A copy of the server's posts, in the map's own order; callers needing a particular post
        // pick it by its fields.
        return new ArrayList<>(server().posts.values());
    }

    /** The bbs list page that a sent post leads to, once it shows the new post. */
    private static GroupPostView bbsListShowing(long postId) {
        waitFor(() -> PageManager.getCurrentView() instanceof GroupPostView
                && !((GroupPostView) PageManager.getCurrentView()).posts.isEmpty());
        GroupPostView list = (GroupPostView) PageManager.getCurrentView();
        assertEquals(postId, ((PostContent) list.posts.get(0)).id);
        return list;
    }

    private static boolean loaded(String url) {
        // True once any bitmap for this url is in the loader's memory cache, that is, once it was
        // fetched and decoded.
        return !MemoryCacheUtils.findCachedBitmapsForImageUri(url,
                com.nostra13.universalimageloader.core.ImageLoader.getInstance().getMemoryCache()).isEmpty();
    }

    private static byte[] imageBytes(JSONObject post, int index) throws Exception {
        String url = post.getJSONArray("images").getJSONObject(index).getString("url");
        // The image's key on the server is the last path segment of its url.
        return server().getImage(url.substring(url.lastIndexOf('/') + 1)).data;
    }

    @Test
    public void albumImagesPostShowsInTheBbsList() throws Exception {
        NewPostView page = openNewPost();
        page.addImageButton.findViewById(R.id.imageView).performClick();
        ImageSelectDialog dialog = page.imageSelectDialog;
        waitFor(dialog::isShowing);
        View selectView = dialog.getWindow().getDecorView();
        GridView grid = (GridView) selectView.findViewById(R.id.myGrid);
        waitFor(() -> grid.getChildCount() == 3);

        // The bucket popup lists the albums with their counts; Camera shows its two images.
        selectView.findViewById(R.id.btnImageType).performClick();
        waitFor(dialog.bucketPopup::isShowing);
        ListView buckets = (ListView) dialog.bucketPopup.getContentView().findViewById(R.id.listView1);
        waitFor(() -> buckets.getChildCount() == 3);
        assertEquals("所有图片 (3)\nCamera (2)\nScreenshots (1)\n", ProgramStart.screenText(buckets));
        // Position 1 is Camera; row 0 is the all-images entry.
        buckets.performItemClick(buckets.getChildAt(1), 1, 0);
        waitFor(() -> !dialog.bucketPopup.isShowing() && grid.getChildCount() == 2);
        grid.getChildAt(0).findViewById(R.id.imageSelector).performClick();
        grid.getChildAt(1).findViewById(R.id.imageSelector).performClick();
        // The button shows the chosen count against the limit of 3.
        assertEquals("完成(2/3)", ((TextView) selectView.findViewById(R.id.ok_button)).getText().toString());
        selectView.findViewById(R.id.preview).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof ImagePreviewDialog);
        View preview = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The preview starts at the first of the two chosen images.
        assertEquals("1/2", ((TextView) preview.findViewById(R.id.textView1)).getText().toString());
        preview.findViewById(R.id.imageReturn).performClick();
        selectView.findViewById(R.id.ok_button).performClick();
        waitFor(() -> !dialog.isShowing());
        // Two chosen images fill the first two image buttons, so the second becomes visible.
        assertEquals(View.VISIBLE, page.imageButtons[1].getVisibility());
        assertEquals("已添加2张图片，还可添加1张",
                ((TextView) page.findViewById(R.id.imageCountTextView)).getText().toString());

        // With images the text may be empty; the images go up first, then the post.
        assertNull(send(page, 0));
        JSONObject post = posts(1).get(0);
        // Type index 0 from the popup arrives on the server as type 1; in the text test, index 1
        // arrives as type 2.
        assertEquals(1, post.getInt("type"));
        assertEquals(2, post.getJSONArray("images").length());
        // Camera's newest first: b.png, then a.png.
        assertArrayEquals(Files.readAllBytes(files.get(1).toPath()), imageBytes(post, 0));
        assertArrayEquals(Files.readAllBytes(files.get(0).toPath()), imageBytes(post, 1));
        GroupPostView list = bbsListShowing(post.getLong("id"));
        waitFor(() -> list.listView.getChildCount() > 1);
        LinearLayout images = (LinearLayout) list.findViewById(R.id.layoutImages);
        assertEquals(2, images.getChildCount());
        // Both images come from the server's HTTP port into the image loader.
        JSONArray urls = post.getJSONArray("images");
        // optJSONObject and optString are used because the lambda cannot throw JSONException.
        waitFor(() -> loaded(urls.optJSONObject(0).optString("url")) && loaded(urls.optJSONObject(1).optString("url")));
    }

    @Test
    public void textRulesAndTheSendRateLimit() throws Exception {
        NewPostView page = openNewPost();
        // Empty text is refused before any request is made.
        assertEquals("请输入帖子内容", send(page, 1));
        textBox(page).setText("  abc ");
        // "  abc " is six characters but only three after trimming, so the four-character minimum
        // applies to the trimmed text.
        assertEquals("内容太短，至少需要4个字", send(page, 1));
        textBox(page).setText(new String(new char[600]).replace('\0', 'x'));
        // The 600-character text is cut to 500 by the box, and the remaining counter drops to 0.
        assertEquals(500, textBox(page).getText().length());
        assertEquals("0", ((TextView) page.findViewById(R.id.textRemainCount)).getText().toString());

        textBox(page).setText("第一条帖子");
        assertNull(send(page, 1));
        JSONObject post = posts(1).get(0);
        assertEquals("第一条帖子", post.getString("text"));
        assertEquals(2, post.getInt("type"));
        assertEquals(ConfigUtil.getSelfInfo().userId, post.getLong("authorId"));
        bbsListShowing(post.getLong("id"));
        // The success toast is read only after the list page shows the post.
        assertEquals("发帖成功", toastText());

        // The sent post left an empty page; a second post so soon is refused and not sent.
        page = openNewPost();
        // After a successful send the compose page opens empty.
        assertEquals("", textBox(page).getText().toString());
        textBox(page).setText("第二条帖子");
        assertEquals("发帖太频繁，请稍后再试", send(page, 1));
        // The refused second post never reached the server.
        assertEquals(1, server().posts.size());
    }

    @Test
    public void failedSendsKeepThePageForARetry() throws Exception {
        NewPostView page = openNewPost();
        page.addImageButton.findViewById(R.id.imageView).performClick();
        View selectView = page.imageSelectDialog.getWindow().getDecorView();
        GridView grid = (GridView) selectView.findViewById(R.id.myGrid);
        waitFor(() -> grid.getChildCount() == 3);
        // Grid position 0 in "all images" is the newest row, c.png, which is files.get(2), the
        // file deleted below.
        grid.getChildAt(0).findViewById(R.id.imageSelector).performClick();
        selectView.findViewById(R.id.ok_button).performClick();
        waitFor(() -> !page.imageSelectDialog.isShowing());

        // The picked image's file went away: its upload fails and nothing is posted.
        assertTrue(files.get(2).delete());
        assertNull(send(page, 0));
        // The upload fails on the missing file, and the toast carries the reason in parentheses.
        assertEquals("图片上传失败 (无效的图片，请重新选择)", nextToast());
        assertTrue(server().posts.isEmpty() && server().images.isEmpty());
        page.imageButtons[0].findViewById(R.id.btnImageDelete).performClick();
        // Deleting the failed image hides its button, and the count text returns to the plain
        // limit.
        assertEquals(View.GONE, page.imageButtons[0].getVisibility());
        assertEquals("最多可添加3张图片", ((TextView) page.findViewById(R.id.imageCountTextView)).getText().toString());

        // The server no longer takes the picked type: the refusal is told, and the failed sends do
        // not count for the rate limit.
        textBox(page).setText("只有文字的帖子");
        // After this removal, the send with type index 1 is refused while index 0 still goes
        // through.
        server().postTypes.remove(1);
        assertNull(send(page, 1));
        assertEquals("请求内容有误", nextToast());
        // The refused send leaves the typed text in place for another try.
        assertEquals("只有文字的帖子", textBox(page).getText().toString());
        assertNull(send(page, 0));
        bbsListShowing(posts(1).get(0).getLong("id"));
    }

    @Test
    public void uploadImageDraftOpensTheComposePageAndSurvivesLeaving() throws Exception {
        // With false as the first argument, uploadImage opens the compose page filled with the
        // text and image instead of posting.
        EPlayManager.getInstance().uploadImage(false, 2, false, files.get(2).getPath(), "截图草稿");
        waitFor(() -> PageManager.getCurrentView() instanceof NewPostView);
        NewPostView page = (NewPostView) PageManager.getCurrentView();
        assertEquals("截图草稿", textBox(page).getText().toString());
        // The image button's tag holds the file's uri string; it is compared again after leaving
        // and reopening the page.
        assertEquals(Uri.fromFile(files.get(2)).toString(), page.imageButtons[0].getTag());
        textBox(page).setText("截图草稿，改过");

        // Closing the dialog leaves the page without sending, which the final check on the
        // server's empty posts confirms.
        EPlayManager.getInstance().dialog.findViewById(R.id.imageClose).performClick();
        waitFor(() -> !EPlayManager.getInstance().isPageShowing());
        page = openNewPost();
        // The reopened page keeps the edited text and the one image, and the second image slot
        // stays hidden.
        assertEquals("截图草稿，改过", textBox(page).getText().toString());
        assertEquals(Uri.fromFile(files.get(2)).toString(), page.imageButtons[0].getTag());
        assertEquals(View.GONE, page.imageButtons[1].getVisibility());
        assertTrue(server().posts.isEmpty());
    }

    @Test
    public void uploadImageStartPostsTextAndImageAtOnce() throws Exception {
        File file = files.get(0);
        // A null path posts text only, directly to the server, without opening a page.
        EPlayManager.getInstance().uploadImage(true, 2, false, null, "只有文字");
        assertEquals("只有文字", posts(1).get(0).getString("text"));
        EPlayManager.getInstance().uploadImage(true, 2, false, file.getPath(), "原图");
        // With true as the third argument, the image is compressed before upload, so the server's
        // bytes differ from the file's. Type 3 is passed through unchanged.
        EPlayManager.getInstance().uploadImage(true, 3, true, file.getPath(), "压缩图");
        byte[] original = Files.readAllBytes(file.toPath());
        boolean compressedSeen = false;
        // Posts are matched by their text, since the map's order is not relied on.
        for (JSONObject post : posts(3)) {
            if (post.getString("text").equals("原图")) {
                assertArrayEquals(original, imageBytes(post, 0));
            } else if (post.getString("text").equals("压缩图")) {
                assertEquals(3, post.getInt("type"));
                assertFalse(java.util.Arrays.equals(original, imageBytes(post, 0)));
                compressedSeen = true;
            }
        }
        assertTrue(compressedSeen);
        // Posting directly never leaves a page open.
        assertFalse(EPlayManager.getInstance().isPageShowing());
    }
}
