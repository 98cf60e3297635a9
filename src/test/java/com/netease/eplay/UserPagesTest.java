/*
 * Drives the community's user pages through the running program under Robolectric with native
 * graphics. Each test starts logged in, opens a tab of the community dialog, taps through profile,
 * edit, news, search and friend views, and checks both the screen and the in-process
 * CommunityServer state. Tests edit the server's per-user JSON and its post and reply maps
 * directly before a page is opened, so the page's next requests see those values. start registers
 * a one-photo album and its PNG bytes. end switches the channel account back to the first one,
 * since some tests sign a second user in, and then finishes the activity.
 */
package com.netease.eplay;

import static com.calranor.sha.justdance.ProgramStart.finish;
import static com.calranor.sha.justdance.ProgramStart.screenText;
import static com.calranor.sha.justdance.ProgramStart.startLoggedIn;
import static com.calranor.sha.justdance.ProgramStart.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.gamesdk.BDGameSDK;
import com.calranor.sha.justdance.MainActivity;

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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.time.Duration;

/**
 * The user pages (J20 own and other profile, J21 profile edit, J22 friends), run from the program's
 * start: tab 3 and 4 of the community dialog, with the channel's account switch for a second user.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UserPagesTest {
    /** The one picture in the device's album. */
    private static final Uri PHOTO = Uri.parse("content://media/external/images/media/1");

    /** The device's image album (MediaStore): one photo. */
    public static class Album extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Whatever the URI, projection or selection, the cursor has these three columns and
            // exactly one row, so the album always lists a single image; its id 1 is the same
            // number that ends PHOTO, whose bytes start registers.
            MatrixCursor cursor = new MatrixCursor(new String[] { "_id", "_data", "bucket_display_name" });
            cursor.addRow(new Object[] { 1, "/sdcard/DCIM/photo.png", "Camera" });
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Every URI is typed as PNG, which matches the bytes start supplies for PHOTO.
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Writes are accepted and ignored: nothing is stored, and delete and update below
            // report 0 rows touched.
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

    /**
     * The controller from startLoggedIn; end passes it to finish after restoring the account.
     */
    private ActivityController<MainActivity> main;
    /**
     * The channel uid signed in at start; the friend test derives the second account as this plus
     * "2", and end compares against it to decide whether to switch back.
     */
    private String firstAccount;

    @Before
    public void start() {
        Robolectric.setupContentProvider(Album.class, "media");
        main = startLoggedIn();
        firstAccount = BDGameSDK.getLoginUid();
        // A 100x100 solid blue PNG, so the edit test can recognise the uploaded and downloaded
        // photo by its colour: it reads pixel (5, 5) and wants blue above 200.
        Bitmap photo = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.PNG, 100, png);
        // The supplier is called on every open and wraps the same bytes in a new stream, so the
        // photo can be read more than once.
        shadowOf(main.get().getContentResolver()).registerInputStreamSupplier(PHOTO,
                () -> new ByteArrayInputStream(png.toByteArray()));
    }

    @After
    public void end() {
        // Only switches when a test left another account signed in; BDGameSDK.switchAccount calls
        // the listener set through setSuspendWindowChangeAccountListener, so the program's own
        // handling runs as for a user's switch.
        if (!firstAccount.equals(BDGameSDK.getLoginUid())) {
            BDGameSDK.switchAccount(firstAccount);
        }
        finish(main);
    }

    /**
     * Resolves a string resource through the application, so assertions follow the app's own texts
     * and formats.
     */
    private static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /**
     * Gives 0 while ConfigUtil holds no self info; switchTo relies on this to tell that the
     * community login has not finished.
     */
    private static long self() {
        return ConfigUtil.getSelfInfo() == null ? 0 : ConfigUtil.getSelfInfo().userId;
    }

    /**
     * The map holds this same JSONObject, so putting values on the result changes what the server
     * answers from then on.
     */
    private static JSONObject serverUser(long id) {
        return CommunityServer.get().state().users.get(id);
    }

    private static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        // Reads the text from the toast's own view by R.id.textView; null when no toast was shown
        // since the last ShadowToast.reset.
        return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.textView)).getText().toString();
    }

    /** Opens a tab of the community dialog and returns its page once it is the current one. */
    private static <T extends View> T open(int tab, Class<T> page) {
        // The current view is captured first, so reopening a tab whose page is already current
        // still waits for a different instance; the second open(3, ...) in the first test needs
        // this.
        View before = PageManager.getCurrentView();
        EPlayManager.getInstance().showPage(tab);
        // Both conditions are needed: a new current view alone could be an intermediate page of
        // another type.
        waitFor(() -> PageManager.getCurrentView() != before && page.isInstance(PageManager.getCurrentView()));
        return page.cast(PageManager.getCurrentView());
    }

    private static <T extends View> T tap(View view, Class<T> next) {
        // Unlike open, it accepts the same instance coming back, which the edit test needs since
        // saving returns to the profile it came from.
        view.performClick();
        waitFor(() -> next.isInstance(PageManager.getCurrentView()));
        return next.cast(PageManager.getCurrentView());
    }

    /** The player closes the dialog and switches the channel account; the game logs the community in again. */
    private static long switchTo(String account) {
        // The old user's id is taken before the switch, because right after it self() still
        // reports that user.
        long before = self();
        // The dialog is closed first, as the player would before using the channel's account
        // window.
        EPlayManager.getInstance().dismissDialog();
        BDGameSDK.switchAccount(account);
        // All three parts matter: LoginManager state 2, a nonzero self, and a self different from
        // before; without the last, the old user's info would end the wait at once.
        waitFor(() -> LoginManager.getInstance().getState() == 2 && self() != 0 && self() != before);
        return self();
    }

    /** ImageInfo JSON of this many images. */
    private static JSONArray images(int count) {
        JSONArray images = new JSONArray();
        for (int i = 0; i < count; i++) {
            // Each entry is an object with a distinct url numbered from 0, so count decides how
            // many image slots a reply fills.
            images.put(ServerState.object("url", "file:///sdcard/DCIM/" + i + ".png"));
        }
        return images;
    }

    /**
     * Depth-first search of a view tree for the first EditText; returns null when the tree has
     * none.
     */
    private static EditText dialogInput(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        // The loop only runs for a ViewGroup; a leaf that is not an EditText falls through to
        // null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText input = dialogInput(((ViewGroup) view).getChildAt(i));
            if (input != null) {
                return input;
            }
        }
        return null;
    }

    @Test
    public void ownProfileShowsCountsForbidCountdownAndNews() throws Exception {
        long me = self();
        ServerState state = CommunityServer.get().state();
        // Set before the profile is opened, so its first load already shows these counts and the
        // 61-second ban.
        serverUser(me).put("exp", 120).put("postCount", 3).put("likedCount", 5).put("unreadCount", 1)
                .put("forbidTime", 61);
        // Someone else replied to the user's post.
        state.posts.put(100000L, ServerState.object("id", 100000L, "text", "我的帖子", "authorId", me,
                "authorName", firstAccount, "createTime", 100L));
        // Two replies by another user (me + 1000) to the user's post; the one-image reply has the
        // later createTime, 200, and the list check below expects it as row 0, with the
        // three-image reply (150) as row 1.
        state.replies.put(100001L, ServerState.object("id", 100001L, "parentId", 100000L, "floor", 1,
                "text", "回复一下", "authorId", me + 1000, "authorName", "路人", "createTime", 200L,
                "images", images(1)));
        state.replies.put(100002L, ServerState.object("id", 100002L, "parentId", 100000L, "floor", 2,
                "text", "三张图", "authorId", me + 1000, "authorName", "路人", "createTime", 150L,
                "images", images(3)));

        UserInfoView page = open(3, UserInfoView.class);
        TextView forbid = page.findViewById(R.id.forbidTimeView);
        // The exp line formatted with 120 is the wait's marker; the count lines are then read from
        // one snapshot of the screen.
        waitFor(() -> screenText(page).contains(String.format(text(R.string.etext_user_info_user_exp), 120)));
        String screen = screenText(page);
        // Each line ends in a newline in screenText, so "(3)\n" cannot also match a count such as
        // 30.
        assertTrue(screen, screen.contains(firstAccount + "\n"));
        assertTrue(screen, screen.contains(text(R.string.etext_user_info_my_discuss) + " (3)\n"));
        assertTrue(screen, screen.contains(text(R.string.etext_user_info_my_like) + " (5)\n"));
        assertTrue(screen, screen.contains(text(R.string.etext_user_info_my_dynamic) + " (1)\n"));
        assertEquals(View.VISIBLE, page.findViewById(R.id.myNewsRedPoint).getVisibility());
        // The ban counts down each second from the time left plus one (less the milliseconds the
        // clock may have moved since), and the line goes at the end.
        assertEquals(View.VISIBLE, forbid.getVisibility());
        // With 61 seconds left the text reads 0:01:0 followed by 2 or 1: the countdown starts from
        // 61 + 1 = 62 seconds, shown as 0:01:02, unless enough milliseconds have passed to show
        // 0:01:01.
        String ticking = String.format(text(R.string.etext_user_forbid_time), "0:01:0");
        assertTrue(forbid.getText().toString(), forbid.getText().toString().matches(ticking + "[12]"));
        // The last digit is kept so one second of main-looper time can be checked to lower it by
        // exactly one, e.g. 2 to 1.
        char first = forbid.getText().charAt(forbid.length() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(ticking + (char) (first - 1), forbid.getText().toString());
        // 62 more seconds carry any start of at most 62 past zero, so the countdown has ended and
        // the line must be gone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(62));
        assertEquals(View.GONE, forbid.getVisibility());

        // layout2 on the own profile opens the news list.
        MyNewsView news = tap(page.findViewById(R.id.layout2), MyNewsView.class);
        ListView list = news.findViewById(R.id.listView);
        // Two rows, one per reply to the user's post.
        waitFor(() -> list.getAdapter().getCount() == 2);
        String item = screenText(list.getAdapter().getView(0, null, list));
        // A row reads the replier and reply, then the post's author and text.
        assertEquals("路人: \n回复一下\n" + firstAccount + ": \n我的帖子\n", item);
        // A row that showed three images, reused for the reply with one, shows one.
        View row = list.getAdapter().getView(0, list.getAdapter().getView(1, null, list), list);
        assertEquals(View.VISIBLE, row.findViewById(R.id.squareImageView1).getVisibility());
        assertNotEquals(View.VISIBLE, row.findViewById(R.id.squareImageView2).getVisibility());
        assertNotEquals(View.VISIBLE, row.findViewById(R.id.squareImageView3).getVisibility());
        // Read: back on the profile the news count is 0 and the red point gone, and the data it
        // asks for again is shown.
        serverUser(me).put("exp", 130);
        PageManager.goBack();
        // Both conditions are needed: the cleared news count and the new exp together show the
        // page asked for its data again after goBack.
        waitFor(() -> screenText(page).contains(text(R.string.etext_user_info_my_dynamic) + " (0)\n")
                && screenText(page).contains(String.format(text(R.string.etext_user_info_user_exp), 130)));
        // The red point ends INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, page.findViewById(R.id.myNewsRedPoint).getVisibility());

        // A forbid time of -1 must show the forever text instead of a countdown; a new open is
        // needed because the page loads on opening.
        serverUser(me).put("forbidTime", -1);
        UserInfoView again = open(3, UserInfoView.class);
        TextView forever = again.findViewById(R.id.forbidTimeView);
        waitFor(() -> forever.getVisibility() == View.VISIBLE);
        assertEquals(text(R.string.etext_user_forbid_forever), forever.getText().toString());
    }

    @Test
    public void editedProfileIsSavedAndShownAgain() throws Exception {
        long me = self();
        UserInfoView own = open(3, UserInfoView.class);
        // layout1 on the profile opens the edit page.
        UserInfoEditView edit = tap(own.findViewById(R.id.layout1), UserInfoEditView.class);
        ((EditText) edit.findViewById(R.id.userName)).setText("新名字");
        ((RadioButton) edit.findViewById(R.id.radio1)).setChecked(true);
        ((EditText) edit.findViewById(R.id.userEmail)).setText("me@example.com");
        ((EditText) edit.findViewById(R.id.userPhoneNumber)).setText("13800138000");
        edit.findViewById(R.id.layout3).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months are zero-based, so month 4 is May and the birthday is saved as
        // 1990-05-17.
        date.updateDate(1990, 4, 17);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // layout6 opens the signature dialog, whose text field is found by searching its window.
        edit.findViewById(R.id.layout6).performClick();
        AlertDialog signature = (AlertDialog) ShadowDialog.getLatestDialog();
        dialogInput(signature.getWindow().getDecorView()).setText("我的签名");
        signature.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The photo: picked from the album in the image select dialog.
        edit.findViewById(R.id.layout1).performClick();
        ImageSelectDialog picker = (ImageSelectDialog) ShadowDialog.getLatestDialog();
        GridView grid = picker.findViewById(R.id.myGrid);
        // The grid cell is built through its adapter and its selector clicked, ticking the album's
        // only image.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.imageSelector).performClick();
        picker.findViewById(R.id.ok_button).performClick();
        waitFor(() -> !picker.isShowing());

        // Saving must return to the very profile instance the edit page came from, with the
        // success toast.
        UserInfoView back = tap(edit.findViewById(R.id.saveUserInfoBtn), UserInfoView.class);
        assertSame(own, back);
        assertEquals(text(R.string.etoast_user_info_revise_success), toast());
        JSONObject saved = serverUser(me);
        assertEquals("新名字", saved.getString("name"));
        // Checking radio1 is saved as sex 0.
        assertEquals(0, saved.getInt("sex"));
        assertEquals("me@example.com", saved.getString("email"));
        assertEquals("13800138000", saved.getString("phone"));
        assertEquals("1990-05-17", saved.getString("birthday"));
        assertEquals("我的签名", saved.getString("signature"));
        // The photo is saved as an address on the local server, not the album's /sdcard path, so
        // the image bytes were uploaded.
        assertTrue(saved.getString("photo"), saved.getString("photo").startsWith("http://127.0.0.1:"));
        waitFor(() -> screenText(own).contains("新名字\n"));
        // The uploaded photo comes back from the server's image address.
        ImageView photo = own.findViewById(R.id.userPhoto);
        // Blue above 200 at (5, 5) matches the blue PNG from start, so the profile shows the image
        // fetched back from that address.
        waitFor(() -> photo.getDrawable() instanceof BitmapDrawable
                && Color.blue(((BitmapDrawable) photo.getDrawable()).getBitmap().getPixel(5, 5)) > 200);

        // Reopening the edit page must fill every field from the saved profile.
        UserInfoEditView again = tap(own.findViewById(R.id.layout1), UserInfoEditView.class);
        assertEquals("新名字", ((EditText) again.findViewById(R.id.userName)).getText().toString());
        assertTrue(((RadioButton) again.findViewById(R.id.radio1)).isChecked());
        assertEquals("me@example.com", ((EditText) again.findViewById(R.id.userEmail)).getText().toString());
        assertEquals("13800138000", ((EditText) again.findViewById(R.id.userPhoneNumber)).getText().toString());
        assertEquals("1990-05-17", ((TextView) again.findViewById(R.id.textView3)).getText().toString());
        assertEquals("我的签名", ((TextView) again.findViewById(R.id.textView5)).getText().toString());

        // The player switches the channel account while editing; the profile under the edit page
        // comes back while the new user's data is still on its way.
        BDGameSDK.switchAccount(firstAccount + "2");
        // goBack runs before the new login finishes, and the same profile instance must be current
        // at once.
        PageManager.goBack();
        assertSame(own, PageManager.getCurrentView());
        // The test only ends after the community has logged in as the new user.
        waitFor(() -> LoginManager.getInstance().getState() == 2 && self() != 0 && self() != me);
    }

    @Test
    public void invalidNameEmailOrPhoneIsRefusedWithItsToast() throws Exception {
        long me = self();
        UserInfoView own = open(3, UserInfoView.class);
        UserInfoEditView edit = tap(own.findViewById(R.id.layout1), UserInfoEditView.class);
        EditText name = edit.findViewById(R.id.userName);
        EditText email = edit.findViewById(R.id.userEmail);
        EditText phone = edit.findViewById(R.id.userPhoneNumber);
        View save = edit.findViewById(R.id.saveUserInfoBtn);
        // The refused rows leave the other fields empty or valid, so each toast can name only the
        // field under test.
        String[][] refused = {
            // name, email, phone, the toast
            // (the same toast twice within 1.2 s shows once, so the cases alternate)
            { " ", "", "", text(R.string.etoast_user_info_invalid_name) },
            { "名字", "me@", "", text(R.string.etoast_user_info_invalid_email) },
            { "名字", "", "12-345", text(R.string.etoast_user_info_invalid_phone) },
            { "名字", "me@example", "", text(R.string.etoast_user_info_invalid_email) },
            { "名字", "", "23800138000", text(R.string.etoast_user_info_invalid_phone) },
        };
        for (String[] form : refused) {
            name.setText(form[0]);
            email.setText(form[1]);
            phone.setText(form[2]);
            // Reset before each save so the wait below sees only this attempt's toast.
            ShadowToast.reset();
            save.performClick();
            waitFor(() -> toast() != null);
            // The joined row is the failure message, naming the case that failed.
            assertEquals(String.join("|", form), form[3], toast());
            // A refused save must keep the edit page current.
            assertSame(edit, PageManager.getCurrentView());
        }
        // No refused save reached the server: the name still equals the account name set at login.
        assertEquals(firstAccount, serverUser(me).getString("name"));
        // A landline with its area code and an empty email pass.
        phone.setText("010-12345678");
        // Name is still 名字 from the last row and email empty, so only the phone decides this
        // outcome.
        tap(save, UserInfoView.class);
        assertEquals("010-12345678", serverUser(me).getString("phone"));
    }

    @Test
    public void friendRequestIsFoundSentAcceptedAndListedOnBothSides() throws Exception {
        // The second user's account is the first plus "2", which end's check later switches away
        // from.
        String secondAccount = firstAccount + "2";
        switchTo(secondAccount);

        // B finds A by name and asks to be friends.
        FriendSearchView search = open(6, FriendSearchView.class);
        ListView results = search.findViewById(R.id.listView);
        ((EditText) search.findViewById(R.id.editText1)).setText(firstAccount);
        search.findViewById(R.id.button1).performClick();
        waitFor(() -> results.getAdapter().getCount() > 0);
        // Exactly one user matches the first account's name.
        assertEquals(1, results.getAdapter().getCount());
        assertEquals(firstAccount + "\n", screenText(results.getAdapter().getView(0, null, results)));
        // Clicking position 0 opens the found user's profile.
        results.performItemClick(null, 0, 0);
        waitFor(() -> PageManager.getCurrentView() instanceof UserInfoView);
        UserInfoView profileOfA = (UserInfoView) PageManager.getCurrentView();
        Button button = profileOfA.findViewById(R.id.btn_add_friend);
        waitFor(() -> button.getVisibility() == View.VISIBLE);
        String screen = screenText(profileOfA);
        assertTrue(screen, screen.contains(firstAccount + "\n"));
        assertTrue(screen, screen.contains(text(R.string.etext_user_info_from_game) + "\n"));
        assertEquals(text(R.string.etext_user_info_add_friend), button.getText().toString());
        button.performClick();
        waitFor(() -> button.getText().toString().equals(text(R.string.etext_user_info_have_invited)));
        // With no click listener left after inviting, the button cannot send the invitation twice.
        assertFalse(button.hasOnClickListeners());

        // A sees the pending header, opens it and accepts.
        switchTo(firstAccount);
        FriendListView friendsOfA = open(4, FriendListView.class);
        // A's list has one header row for the pending invitation; textView2 in that header shows
        // the count 1.
        assertEquals(1, friendsOfA.listView.getHeaderViewsCount());
        // Headers come first in the list adapter, so position 0 is the header.
        View header = friendsOfA.listView.getAdapter().getView(0, null, friendsOfA.listView);
        assertEquals("1", ((TextView) header.findViewById(R.id.textView2)).getText().toString());
        // With a single pending invitation, tapping the header opens B's profile.
        UserInfoView profileOfB = tap(header, UserInfoView.class);
        Button accept = profileOfB.findViewById(R.id.btn_add_friend);
        waitFor(() -> accept.getText().toString().equals(text(R.string.etext_user_info_accept_invite)));
        assertTrue(screenText(profileOfB).contains(secondAccount + "\n"));
        accept.performClick();
        waitFor(() -> accept.getText().toString().equals(text(R.string.etext_user_info_have_been_friend)));
        // The button still accepts: the server no longer has the invitation (error 50).
        ShadowToast.reset();
        accept.performClick();
        waitFor(() -> text(R.string.etoast_friends_accept_failed).equals(toast()));
        // The failed second accept leaves the label unchanged.
        assertEquals(text(R.string.etext_user_info_have_been_friend), accept.getText().toString());
        PageManager.goBack();
        assertSame(friendsOfA, PageManager.getCurrentView());
        // Once nothing is pending the header is removed, so B is now row 0.
        assertEquals(0, friendsOfA.listView.getHeaderViewsCount());
        assertEquals(secondAccount + "\n", screenText(friendsOfA.listView.getAdapter().getView(0, null, friendsOfA.listView)));

        // B's list shows A, and tapping A opens A's profile.
        switchTo(secondAccount);
        FriendListView friendsOfB = open(4, FriendListView.class);
        // Waited for, since B's friend list is loaded after the page opens.
        waitFor(() -> friendsOfB.listView.getAdapter().getCount() == 1);
        // B sent the invitation, so B has no pending header.
        assertEquals(0, friendsOfB.listView.getHeaderViewsCount());
        assertEquals(firstAccount + "\n", screenText(friendsOfB.listView.getAdapter().getView(0, null, friendsOfB.listView)));
        friendsOfB.listView.performItemClick(null, 0, 0);
        waitFor(() -> PageManager.getCurrentView() instanceof UserInfoView);
        UserInfoView friend = (UserInfoView) PageManager.getCurrentView();
        Button friendButton = friend.findViewById(R.id.btn_add_friend);
        waitFor(() -> friendButton.getVisibility() == View.VISIBLE);
        assertEquals(text(R.string.etext_user_info_have_been_friend), friendButton.getText().toString());
        assertTrue(screenText(friend).contains(firstAccount + "\n"));
    }
}
