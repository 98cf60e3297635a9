/*
 * Drives the community pages end to end under Robolectric. Each test starts from a logged-in main
 * activity and seeds posts and replies through the same requests the game and the reply page send.
 * It then opens pages through PageManager and works them only through their views, touch events
 * and dialogs. The outcome of each user action is checked against the community server's state.
 * The helpers at the bottom find the row that shows an item, scroll a ListView with slow synthetic
 * drags until that row is on screen, and wait on conditions while advancing the main looper's
 * clock. start must have run first, so the album images and the login exist.
 */
package com.netease.eplay;

import static com.calranor.sha.justdance.ProgramStart.finish;
import static com.calranor.sha.justdance.ProgramStart.screenText;
import static com.calranor.sha.justdance.ProgramStart.startLoggedIn;
import static com.calranor.sha.justdance.ProgramStart.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.gamesdk.BDGameSDK;
import com.calranor.sha.justdance.MainActivity;
import com.netease.eplay.content.PostContent;
import com.netease.eplay.content.ReplyContent;
import com.netease.eplay.view.LikeView;

import eplayserver.CommunityServer;
import eplayserver.ServerState;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.Base64;
import java.util.function.BooleanSupplier;

/**
 * The bbs tab (J16), the post page (J17) and the reply page (J18), run from the program's start:
 * posts are sent through EPlayManager.uploadImage, replies through the reply page (or, to fill a
 * post, as the reply page sends them), and every page is worked through its views.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PostPagesTest {
	/** A 1x1 PNG: the images in the device's album. */
	static final byte[] PNG = Base64.getDecoder().decode(
			"iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg==");

	/**
	 * Controller of the activity from startLoggedIn; end finishes it after each test.
	 */
	ActivityController<MainActivity> main;
	/**
	 * The community server's state. Tests read its posts, replies, users, reports and images to
	 * check results, and write into it to set up cases such as a locked post or a forbid time.
	 */
	ServerState server;
	/** The file of the album's images. */
	File image;

	/** Starts logged in, with four images in the device's album (the new post test's media store). */
	@Before
	public void start() throws IOException {
		Context context = RuntimeEnvironment.getApplication();
		// All four album entries point at this one file, so every image the album shows, uploads
		// or previews has the PNG's bytes.
		image = new File(context.getFilesDir(), "album.png");
		try (FileOutputStream out = new FileOutputStream(image)) {
			out.write(PNG);
		}
		// MediaStore queries go to NewPostTest's provider, so the four rows inserted below are
		// what the album dialog lists.
		Robolectric.setupContentProvider(NewPostTest.MediaProvider.class, MediaStore.AUTHORITY);
		// Four images, one more than the three a reply may carry, so the album test can try to
		// pick a fourth.
		for (int i = 0; i < 4; i++) {
			ContentValues values = new ContentValues();
			values.put(MediaStore.MediaColumns.DATA, image.getPath());
			values.put(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, "Camera");
			Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			// Each URI gets its own supplier that opens a fresh stream on every call, because a
			// read consumes the stream it is given. A missing file becomes an AssertionError, so
			// the test fails at that point.
			shadowOf(context.getContentResolver()).registerInputStreamSupplier(uri, () -> {
				try {
					return new FileInputStream(image);
				} catch (IOException e) {
					throw new AssertionError(e);
				}
			});
		}
		main = startLoggedIn();
		server = CommunityServer.get().state();
	}

	@After
	public void end() {
		// Finishes the activity started in start, so the next test begins from a new one.
		finish(main);
	}

	@Test
	public void bbsTabListsPagesRefreshesAndOpensPosts() {
		// The newest post comes first, so after these 25 posts the list holds 第25个帖子, 第24个帖子 and
		// onward down to 第1个帖子.
		for (int i = 1; i <= 24; i++) {
			post("第" + i + "个帖子");
		}
		// 5 + 5 × 60 = 305 characters. The row cuts this text to under 100 characters ending in
		// "...", and the cut appears only after the main looper's clock moves on.
		post("第25个帖子" + "很长的内容".repeat(60));
		// The first page holds 20 of the 25 posts.
		GroupPostView list = openBbs(20);
		assertTrue(((PostContent) list.posts.get(0)).text.startsWith("第25个帖子"));
		assertTrue(screenText(list).contains("第24个帖子\n0条回复\n0\n"));
		TextView longText = row(list.listView, list.posts.get(0)).findViewById(R.id.textContent);
		tick(() -> longText.getText().toString().endsWith("..."));
		assertTrue(longText.getText().length() < 100);

		// Scrolling to the end loads the other 5, giving 20 + 5 = 25. The last of them is the
		// oldest post.
		scrollToEnd(list.listView, () -> list.posts.size() == 25);
		assertEquals("第1个帖子", ((PostContent) list.posts.get(24)).text);
		scrollToBottom(list.listView);
		// Once the server has nothing more to give, the footer reads 没有更多了.
		assertTrue(screenText(list).endsWith("第1个帖子\n0条回复\n0\n没有更多了\n"));

		int count = server.posts.size();
		// Unlike the helper post, this one carries the album image, so its row must show one image
		// view.
		EPlayManager.getInstance().uploadImage(true, 1, false, image.getPath(), "最新的帖子");
		waitFor(() -> server.posts.size() == count + 1);
		// Drags downward until the first row is at the top. The one extra drag below is a pull
		// past the top that refreshes the list back to a first page of 20, with the new post
		// first.
		for (int i = 0; i < 30 && list.listView.getFirstVisiblePosition() > 0; i++) {
			drag(list.listView, 5, list.listView.getHeight() - 5);
		}
		drag(list.listView, 5, list.listView.getHeight() - 5);
		waitFor(() -> list.posts.size() == 20 && "最新的帖子".equals(((PostContent) list.posts.get(0)).text));
		View newest = row(list.listView, list.posts.get(0));
		assertEquals(1, ((ViewGroup) newest.findViewById(R.id.layoutImages)).getChildCount());
		LikeView like = newest.findViewById(R.id.likeView);
		like.performClick();
		waitFor(() -> "1".equals(like.getText().toString()));
		assertEquals(1, server.posts.get(((PostContent) list.posts.get(0)).id).optInt("likeCount"));

		// After the refresh, the list order is 最新的帖子, 第25个帖子, 第24个帖子, so index 2 is the 第24个帖子
		// post that the opened page must show.
		PostContent older = (PostContent) list.posts.get(2);
		scrollTo(list.listView, older);
		clickRow(list.listView, older);
		PostContentView2 page = postPage();
		assertEquals(older.id, page.post.id);
		assertTrue(screenText(page).contains("第24个帖子\n0条回复\n"));
	}

	@Test
	public void postPageShowsRepliesInPagesOfTenAndTakesLikes() {
		// The checks below depend on the server numbering replies right after the post: the first
		// reply's id is id + 1.
		long id = post("有回复的帖子");
		reply(id, 11);
		PostContentView2 page = openPost(id);
		// A page takes 10 replies, so 11 replies leave 1 for the next load.
		assertEquals(10, page.replies.size());
		assertTrue(screenText(page).contains("有回复的帖子\n11条回复\n"));
		// Each reply row reads its floor, its like count, an empty line where a quoted parent
		// would go, and then the text.
		assertTrue(screenText(page).contains("1楼\n0\n\n回复1\n"));

		scrollToEnd(page.listView, () -> page.replies.size() == 11);
		assertEquals(11, page.replies.get(10).getFloor());
		scrollToBottom(page.listView);
		assertTrue(screenText(page).endsWith("回复11\n没有更多了\n"));

		scrollTo(page.listView, page.post);
		LikeView postLike = likeView(page.listView, page.post);
		postLike.performClick();
		waitFor(() -> "1".equals(postLike.getText().toString()));
		assertEquals(1, server.posts.get(id).optInt("likeCount"));
		// A liked post takes no second like; the reply's like goes after it.
		postLike.performClick();
		LikeView replyLike = likeView(page.listView, page.replies.get(0));
		replyLike.performClick();
		waitFor(() -> "1".equals(replyLike.getText().toString()));
		assertEquals(1, server.replies.get(id + 1).optInt("likeCount"));
		assertEquals(1, server.posts.get(id).optInt("likeCount"));
		// The logged-in user wrote both the post and the reply, so that user's likedCount is the
		// sum 1 + 1 = 2.
		assertEquals(2, server.users.get(ConfigUtil.getSelfInfo().userId).optInt("likedCount"));

		// Another account on this device likes the same post.
		String first = BDGameSDK.getLoginUid();
		// The user id from before the switch lets the wait tell when the second account's info has
		// arrived.
		long before = ConfigUtil.getSelfInfo().userId;
		// Dismisses the community dialog before the account switch.
		EPlayManager.getInstance().dismissDialog();
		BDGameSDK.switchAccount("second");
		waitFor(() -> LoginManager.getInstance().getState() == 2 && ConfigUtil.getSelfInfo().userId != before);
		PostContentView2 again = openPost(id);
		LikeView secondLike = likeView(again.listView, again.post);
		secondLike.performClick();
		// The second account's like raises the count to 2, so likes are kept per user and not per
		// device.
		waitFor(() -> "2".equals(secondLike.getText().toString()));
		assertEquals(2, server.posts.get(id).optInt("likeCount"));
		// Switches back to the first account.
		BDGameSDK.switchAccount(first);
	}

	@Test
	@Config(qualifiers = "h1500dp")
	public void repliesThatFitTheScreenLoadTheRestByATapOnTheFooter() {
		long id = post("短回复的帖子");
		reply(id, 11);
		PostContentView2 page = openPost(id);
		ListView list = page.listView;
		View footer = list.getChildAt(list.getChildCount() - 1);
		assertEquals(list.getCount() - 1, list.getLastVisiblePosition());
		assertEquals("点击加载更多\n", screenText(footer));
		// A real touch tap goes through the list's own handling of the footer row, not through
		// performItemClick.
		tap(list, footer);
		// tick, because the load runs after a delay on the main looper.
		tick(() -> page.replies.size() == 11);
		assertTrue(screenText(page).endsWith("回复11\n没有更多了\n"));
	}

	@Test
	public void replyActionsCopyReportAndDeleteTheirOwn() {
		long id = post("帖子");
		String account = server.users.get(ConfigUtil.getSelfInfo().userId).optString("account");
		// The first reply below comes from a second account, and the second reply comes from the
		// test's own account. Logging in by account name sets the nickname that the waits check.
		EPlayManager.getInstance().login("another");
		waitFor(() -> LoginManager.getInstance().getState() == 2 && ConfigUtil.getSelfInfo() != null
				&& "another".equals(ConfigUtil.getSelfInfo().nickname));
		reply(id, 1);
		EPlayManager.getInstance().login(account);
		waitFor(() -> LoginManager.getInstance().getState() == 2 && ConfigUtil.getSelfInfo() != null
				&& account.equals(ConfigUtil.getSelfInfo().nickname));
		reply(id, 1);
		PostContentView2 page = openPost(id);
		// Someone else's reply gets 3 menu items. The author's own reply gets a fourth, at index
		// 3, that deletes it.
		assertEquals(3, menu(page, page.replies.get(0)).getListView().getCount());
		ReplyContent own = page.replies.get(1);

		AlertDialog menu = menu(page, own);
		assertEquals(4, menu.getListView().getCount());
		// Item 1 copies the reply's text to the clipboard.
		menu.getListView().performItemClick(null, 1, 0);
		ClipboardManager clipboard = (ClipboardManager) page.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("回复1", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

		// Item 2 files a report that carries the reply's id and a type of 1.
		menu(page, own).getListView().performItemClick(null, 2, 0);
		waitFor(() -> "举报成功\n".equals(toast()));
		JSONObject report = server.reports.get(0);
		assertEquals(own.id, report.optLong("id"));
		assertEquals(1, report.optInt("type"));

		// Item 3 deletes the reply. The server marks it deleted and lowers the post's replyCount
		// from 2 to 1. The page drops the row, leaving only the other account's reply, so no 2楼 is
		// shown.
		menu(page, own).getListView().performItemClick(null, 3, 0);
		waitFor(() -> page.replies.size() == 1);
		assertEquals(1, server.replies.get(own.id).optInt("deleted"));
		assertEquals(1, server.posts.get(id).optInt("replyCount"));
		assertTrue(screenText(page).contains("帖子\n1条回复\n"));
		assertTrue(screenText(page).contains("another\n"));
		assertFalse(screenText(page).contains("2楼\n"));
	}

	@Test
	public void replyWithTextRefusesEmptyShortAndTooFastOnes() {
		long id = post("等回复的帖子");
		reply(id, 1);
		PostContentView2 page = openPost(id);
		// Item 0 of a reply's menu opens the reply page, set to answer that reply.
		menu(page, page.replies.get(0)).getListView().performItemClick(null, 0, 0);
		NewReplyView compose = replyPage();
		EditText text = compose.findViewById(R.id.textContent);
		View send = compose.findViewById(R.id.buttonSend);

		send.performClick();
		// Sending is refused with a toast when the text is empty, and again when it is under 4
		// characters. The page stays on screen in both cases.
		assertEquals("请输入回复内容\n", toast());
		text.setText("太短");
		send.performClick();
		assertEquals("内容太短，至少需要4个字\n", toast());
		text.setText("长".repeat(250));
		// The field keeps at most 200 characters, so 250 become 200 and the remaining count reads
		// 0.
		assertEquals(200, text.getText().length());
		assertEquals("0", ((TextView) compose.findViewById(R.id.textRemainCount)).getText().toString());

		text.setText("回复一楼的内容");
		send.performClick();
		waitFor(() -> PageManager.getCurrentView() == page && page.replies.size() == 2);
		assertEquals("回复成功\n", toast());
		// The new reply is floor 2 and shows which floor it answers. On the server it gets id id +
		// 2, with parentId id + 1, and the parent's floorCount becomes 1.
		assertTrue(screenText(page).contains("2楼\n0\n回复1楼\n回复一楼的内容\n"));
		JSONObject sent = server.replies.get(id + 2);
		assertEquals("回复一楼的内容", sent.optString("text"));
		assertEquals(id + 1, sent.optLong("parentId"));
		assertEquals(1, server.replies.get(id + 1).optInt("floorCount"));

		// The title image opens the reply page for the post itself.
		page.getRootView().findViewById(R.id.imageTitle).performClick();
		NewReplyView again = replyPage();
		((EditText) again.findViewById(R.id.textContent)).setText("紧接着的回复");
		again.findViewById(R.id.buttonSend).performClick();
		// A reply sent right after another is refused as too frequent, and the page stays open
		// with its text.
		assertEquals("回复太频繁，请稍后再试\n", toast());
		assertEquals(again, PageManager.getCurrentView());
	}

	@Test
	public void replyWithUpToThreeImagesFromTheAlbumAppearsOnThePostPage() {
		long id = post("等图片的帖子");
		PostContentView2 page = openPost(id);
		page.getRootView().findViewById(R.id.imageTitle).performClick();
		NewReplyView compose = replyPage();
		compose.addImageButton.findViewById(R.id.imageView).performClick();
		ImageSelectDialog album = compose.imageSelectDialog;
		assertTrue(album.isShowing());
		waitFor(() -> album.imageGrid.getChildCount() == 4);
		for (int i = 0; i < 4; i++) {
			// The fourth click is refused with a plain toast, so only 3 images stay selected.
			album.imageGrid.getChildAt(i).findViewById(R.id.imageSelector).performClick();
		}
		assertEquals("最多只能选择3张图片", ShadowToast.getTextOfLatestToast());
		album.findViewById(R.id.ok_button).performClick();
		TextView imageCount = compose.findViewById(R.id.imageCountTextView);
		waitFor(() -> "已添加3张图片，不能再添加".equals(imageCount.getText().toString()));
		// With 3 images chosen, the add button is hidden.
		assertEquals(View.GONE, compose.addImageButton.getVisibility());

		// No text is needed once images are added. The reply goes out with an empty text.
		compose.findViewById(R.id.buttonSend).performClick();
		waitFor(() -> PageManager.getCurrentView() == page && page.replies.size() == 1);
		assertEquals(3, server.images.size());
		JSONObject sent = server.replies.get(id + 1);
		assertEquals("", sent.optString("text"));
		String url = sent.optJSONArray("images").optJSONObject(2).optString("url");
		// The last path segment of each image url is its key in server.images. The stored bytes
		// are the PNG read from the album.
		assertTrue(java.util.Arrays.equals(PNG, server.images.get(url.substring(url.lastIndexOf('/') + 1)).data));
		ViewGroup images = row(page.listView, page.replies.get(0)).findViewById(R.id.layoutImages);
		assertEquals(3, images.getChildCount());
		// Tapping a thumbnail in the reply's row opens a preview dialog.
		images.getChildAt(1).performClick();
		assertTrue(ShadowDialog.getLatestDialog() instanceof ImagePreviewDialog);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void lockedPostsAndForbiddenUsersGetNoReplyPage() throws Exception {
		long id = post("将被锁定的帖子");
		// The post is locked on the server before the page is opened, so the page reads it as
		// locked.
		server.posts.get(id).put("locked", true);
		PostContentView2 page = openPost(id);
		page.getRootView().findViewById(R.id.imageTitle).performClick();
		assertEquals("帖子已被锁定，不能回复\n", toast());
		assertEquals(page, PageManager.getCurrentView());
		// Clearing the toasts makes sure the next assertion sees the like's own toast, not the one
		// from the title tap.
		ShadowToast.reset();
		likeView(page.listView, page.post).performClick();
		assertEquals("帖子已被锁定，不能回复\n", toast());
		assertEquals(0, server.posts.get(id).optInt("likeCount"));

		server.posts.get(id).put("locked", false);
		long userId = ConfigUtil.getSelfInfo().userId;
		// The forbid time is set on the server and only reaches the client through a new login, so
		// the test waits for isPostingForbidden.
		server.users.get(userId).put("forbidTime", 3600);
		EPlayManager.getInstance().login(server.users.get(userId).optString("account"));
		waitFor(ConfigUtil::isPostingForbidden);
		// Leaves the post page so openPost can reopen it with the forbidden state.
		PageManager.goBack();
		page = openPost(id);
		// Item 0 of the post's menu would open the reply page, but it is refused and the page
		// stays current.
		menu(page, page.post).getListView().performItemClick(null, 0, 0);
		assertEquals("你已被禁言，暂时不能发帖或回复\n", toast());
		assertEquals(page, PageManager.getCurrentView());
	}

	@Test
	public void replyDraftIsKeptForItsPostOnly() {
		long first = post("第一个帖子");
		long second = post("第二个帖子");
		PostContentView2 page = openPost(first);
		page.getRootView().findViewById(R.id.imageTitle).performClick();
		((EditText) replyPage().findViewById(R.id.textContent)).setText("没写完的回复");
		// Leaving the reply page keeps its unsent text as the draft of this post.
		PageManager.goBack();
		page.getRootView().findViewById(R.id.imageTitle).performClick();
		EditText restored = replyPage().findViewById(R.id.textContent);
		assertEquals("没写完的回复", restored.getText().toString());
		// The draft has 6 characters, so the count reads 200 - 6 = 194.
		assertEquals("194", ((TextView) PageManager.getCurrentView().findViewById(R.id.textRemainCount)).getText());

		// Two steps back leave both the reply page and the post page, returning to the list.
		PageManager.goBack();
		PageManager.goBack();
		page = openPost(second);
		page.getRootView().findViewById(R.id.imageTitle).performClick();
		// The draft belongs to the first post, so the second post's reply page opens empty.
		assertEquals("", ((EditText) replyPage().findViewById(R.id.textContent)).getText().toString());
	}

	@Test
	public void aDeletedPostLeavesItsPageAndCannotBeOpenedAgain() {
		long id = post("要删除的帖子");
		GroupPostView list = openBbs(1);
		PostContent listed = (PostContent) list.posts.get(0);
		clickRow(list.listView, listed);
		PostContentView2 page = postPage();
		// Item 3 of the author's own post menu deletes the post. The page then closes and returns
		// to the list.
		menu(page, page.post).getListView().performItemClick(null, 3, 0);
		tick(() -> PageManager.getCurrentView() == list);
		assertEquals(1, server.posts.get(id).optInt("deleted"));

		// The stale row still holds the deleted post. Tapping it brings a toast, and the list
		// stays current.
		clickRow(list.listView, listed);
		tick(() -> PageManager.getCurrentView() == list && "帖子不存在或已被删除\n".equals(toast()));
		// Only a refresh drops the deleted post from the list.
		list.onRefresh();
		waitFor(() -> list.posts.isEmpty());
	}

	/** waitFor, the main looper's clock going on meanwhile, for what the pages post with a delay. */
	static void tick(BooleanSupplier condition) {
		// Every check moves the main looper's clock 100 ms forward, so runnables the pages post
		// with a delay get to run while the test waits.
		waitFor(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			return condition.getAsBoolean();
		});
	}

	/** Sends a text post as the game does and returns its id. */
	long post(String text) {
		// The count is taken before sending, so the wait ends only when this post has arrived.
		int count = server.posts.size();
		// A null image path makes a text-only post.
		EPlayManager.getInstance().uploadImage(true, 1, false, null, text);
		waitFor(() -> server.posts.size() == count + 1);
		// The newest post is taken to be the one with the largest id. The wait above makes sure at
		// least one exists.
		long newest = 0;
		for (long id : server.posts.keySet()) {
			newest = Math.max(newest, id);
		}
		return newest;
	}

	/** Sends replies "回复1", "回复2", ... to the post, as the reply page sends them. */
	void reply(long postId, int count) {
		int before = server.replies.size();
		for (int i = 1; i <= count; i++) {
			// Each reply is awaited before the next is sent, so replies "回复1", "回复2" and so on get
			// ascending ids in that order.
			ConnectionManager.getInstance().sendRequest(new SendReplyRequest(postId, 0, "回复" + i, null), null);
			// A fresh final copy for the lambda, since i changes.
			final int sent = before + i;
			waitFor(() -> server.replies.size() == sent);
		}
	}

	/** Opens the bbs tab and waits for its first page of posts. */
	GroupPostView openBbs(int count) {
		EPlayManager.getInstance().showPage(2);
		// count must equal what the first page holds, at most 20. openPost passes the server's
		// total, so it suits only tests whose posts fit one page.
		waitFor(() -> PageManager.getCurrentView() instanceof GroupPostView
				&& ((GroupPostView) PageManager.getCurrentView()).posts.size() == count);
		return (GroupPostView) PageManager.getCurrentView();
	}

	/** Opens the bbs tab and taps the post. */
	PostContentView2 openPost(long id) {
		GroupPostView list = openBbs(server.posts.size());
		// If no listed post has the id, nothing is clicked and postPage waits for a page that
		// never comes.
		for (Object post : list.posts) {
			if (((PostContent) post).id == id) {
				scrollTo(list.listView, post);
				clickRow(list.listView, post);
			}
		}
		return postPage();
	}

	static PostContentView2 postPage() {
		// The page becomes current before its post has arrived, so this also waits for post to be
		// set.
		waitFor(() -> PageManager.getCurrentView() instanceof PostContentView2
				&& ((PostContentView2) PageManager.getCurrentView()).post != null);
		return (PostContentView2) PageManager.getCurrentView();
	}

	static NewReplyView replyPage() {
		waitFor(() -> PageManager.getCurrentView() instanceof NewReplyView);
		return (NewReplyView) PageManager.getCurrentView();
	}

	/** Taps the post or reply and returns the menu it opens. */
	static AlertDialog menu(PostContentView2 page, Object item) {
		// On the post page, tapping a post or reply row opens a menu dialog, not a page. The
		// newest AlertDialog is that menu.
		clickRow(page.listView, item);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static LikeView likeView(ListView list, Object item) {
		return row(list, item).findViewById(R.id.likeView);
	}

	/** The text of the latest toast. */
	static String toast() {
		Toast toast = ShadowToast.getLatestToast();
		// Returns null when no toast has been shown. Otherwise it returns the screen text of the
		// toast's view, which ends in a newline.
		return toast == null ? null : screenText(toast.getView());
	}

	/** The row on screen that shows the item. */
	static View row(ListView list, Object item) {
		// Only rows attached to the list are searched, so the item must be scrolled on screen
		// first. Items are matched by identity, not by equals.
		for (int i = 0; i < list.getChildCount(); i++) {
			View child = list.getChildAt(i);
			if (list.getItemAtPosition(list.getPositionForView(child)) == item) {
				return child;
			}
		}
		throw new AssertionError("no row shows " + item);
	}

	static void clickRow(ListView list, Object item) {
		View row = row(list, item);
		int position = list.getPositionForView(row);
		// Clicks through the list's item click path with the row's adapter position and id,
		// without touch events.
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
	}

	/** Scrolls the list with the finger until the item's row is on screen. */
	static void scrollTo(ListView list, Object item) {
		int position = -1;
		for (int i = 0; i < list.getCount(); i++) {
			// Keeps the last position that holds the item, or -1 if none does.
			position = list.getItemAtPosition(i) == item ? i : position;
		}
		// A row above the screen needs a downward drag, and a row below needs an upward drag.
		// There are at most 30 drags. A position of -1 always counts as above, so it ends with 30
		// downward drags.
		for (int i = 0; i < 30 && (position < list.getFirstVisiblePosition() || position > list.getLastVisiblePosition()); i++) {
			if (position < list.getFirstVisiblePosition()) {
				drag(list, 5, list.getHeight() - 5);
			} else {
				drag(list, list.getHeight() - 5, 5);
			}
		}
	}

	/** Scrolls the list up with the finger until its last row, the footer, is on screen. */
	static void scrollToBottom(ListView list) {
		// The count includes the footer, so the loop stops once the footer row is visible.
		for (int i = 0; i < 30 && list.getLastVisiblePosition() < list.getCount() - 1; i++) {
			drag(list, list.getHeight() - 5, 5);
		}
	}

	/** Scrolls the list up with the finger until its end loads what is asked for. */
	static void scrollToEnd(ListView list, BooleanSupplier loaded) {
		for (int i = 0; i < 30 && !loaded.getAsBoolean(); i++) {
			drag(list, list.getHeight() - 5, 5);
			waitFor(() -> true);
		}
		// If 30 drags were not enough, this last wait is what fails or keeps waiting.
		waitFor(loaded);
	}

	/** A tap of a finger on a row of the list. */
	static void tap(ListView list, View row) {
		// The row's left and top are relative to the list, so this is the row's centre in the
		// list's own coordinates.
		float x = row.getLeft() + row.getWidth() / 2f;
		float y = row.getTop() + row.getHeight() / 2f;
		long down = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		// Holding for 50 ms is short enough to count as a tap, not a long press.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
	}

	/** A slow drag of a finger over the view, from one height to another. */
	static void drag(View view, float fromY, float toY) {
		long down = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 100, fromY, 0));
		// Ten moves, 50 ms apart, spread the distance over 500 ms.
		for (int i = 1; i <= 10; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, 100,
					fromY + (toY - fromY) * i / 10, 0));
		}
		// A 500 ms hold before lifting leaves no recent movement, so the release starts no fling.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 100, toY, 0));
		// Runs the work the gesture posted, such as loads and refreshes, before the caller checks.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
