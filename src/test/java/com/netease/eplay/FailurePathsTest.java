/*
 * Drives the program from its start under Robolectric and checks what the user sees when requests
 * fail: toasts, the load-failed view and its retry, error descriptions and ranks. The server is
 * stopped, made to throw error codes, or started again on its old port. Each test first calls
 * descFile, so the first login's requests are all answered before the server is broken. Small
 * helpers read the latest toast, the current page's text and the connection's failure count. The
 * main looper is paused, so the tests move its clock with idleFor or run its tasks one at a time.
 */
package com.netease.eplay;

import static com.calranor.sha.justdance.ProgramStart.finish;
import static com.calranor.sha.justdance.ProgramStart.screenText;
import static com.calranor.sha.justdance.ProgramStart.startLoggedIn;
import static com.calranor.sha.justdance.ProgramStart.startMainScreen;
import static com.calranor.sha.justdance.ProgramStart.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.calranor.sha.justdance.MainActivity;
import com.calranor.sha.justdance.ProgramStart;

import eplayserver.CommunityServer;
import eplayserver.ServerError;
import eplayserver.ServerState;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The failure paths from the program's start: the server stopped, answering an error code, and
 * back again; the send-failure toasts, retry views, error descriptions and ranks.
 */
@RunWith(RobolectricTestRunner.class)
public class FailurePathsTest {
    private static final String RETRY = "加载失败，点击重试";

    /**
     * The activity a test starts; tearDown passes it to finish, so every test must assign it.
     */
    private ActivityController<MainActivity> main;

    @After
    public void tearDown() {
        finish(main);
    }

    private static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        // Returns an empty string when no toast has shown yet, so waitFor conditions can call
        // equals on the result without a null check.
        return toast == null ? "" : screenText(toast.getView()).trim();
    }

    private static String page() {
        View page = PageManager.getCurrentView();
        return page == null ? "" : screenText(page);
    }

    /**
     * Searches depth first, children in index order, and returns the first TextView whose text
     * equals text exactly. It returns null when none matches. contentEquals compares the
     * CharSequence content, so styled text also matches.
     */
    private static TextView findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Taps the page's load-failed view as the user does to retry, a second after it showed, and
     * lets the retry's 500 ms pass (the main looper's clock moves only when told).
     */
    private static void tapRetry() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ((View) findText(PageManager.getCurrentView(), RETRY).getParent()).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** The error description file, once the first login's requests are all answered (it is fetched last). */
    private static String descFile() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(),
                EPlayManager.getInstance().getAppId() + ".json");
        // Blocks until the file exists, so callers use it both as the description text and as a
        // sign that the first login is done.
        waitFor(file::exists);
        return new String(Files.readAllBytes(file.toPath()), "UTF-8");
    }

    /** How many requests the connection has handed to the main thread as left without reply. */
    private static int sendFailures() {
        String info = ConnectionManager.getInstance().getSenderInfo();
        // Takes everything after "failed=" to the end of the string and parses it; for example, an
        // info string ending in "failed=3" gives 3. This relies on failed= being the last field.
        return Integer.parseInt(info.substring(info.indexOf("failed=") + "failed=".length()));
    }

    @Test
    public void sendWithTheServerDownShowsToastAndRetryViewAndTheRetryLoadsOnceItIsBack() throws Exception {
        main = startLoggedIn();
        descFile();
        // Port and state are kept so the server can come back at the same address with the same
        // data, and the client needs no new settings.
        int port = CommunityServer.get().getPort();
        ServerState state = CommunityServer.get().state();
        CommunityServer.stop();
        EPlayManager.getInstance().showPage(2);
        // Both the retry view and the send-timeout toast must appear; either one alone does not
        // end the wait.
        waitFor(() -> page().contains(RETRY) && toast().equals("发送超时，请稍后重试"));

        CommunityServer.start(port, 0, state);
        tapRetry();
        // Only a reply from the restarted server replaces the retry view with the empty list.
        waitFor(() -> page().contains("暂无内容"));
        assertFalse(page().contains(RETRY));
    }

    @Test
    public void errorReplyShowsTheDescriptionTheServersFileGivesForItsCode() throws Exception {
        main = startLoggedIn();
        descFile();
        CommunityServer server = CommunityServer.get();
        // The error code sits in an AtomicInteger so the test can change it while the lambda holds
        // it; 0 means the call is passed on to the original handler.
        AtomicInteger error = new AtomicInteger(ServerError.FORBIDDEN);
        // The original handler for 93 is fetched before server.on replaces it, so the wrapper can
        // still delegate to it.
        CommunityServer.Handler posts = server.handler(93);
        server.on(93, call -> {
            if (error.get() != 0) {
                throw new ServerError(error.get());
            }
            return posts.handle(call);
        });
        EPlayManager.getInstance().showPage(2);
        waitFor(() -> page().contains(RETRY) && toast().equals("没有权限"));

        // a code the cached file lacks: the new file is fetched by its key, kept, and shown
        server.state().errorDescriptions.put(77, "帖子列表暂不可用");
        // The description for 77 is put on the server before the error is switched to 77. The
        // client's file lacks this code, so it must fetch the new file, and descFile then contains
        // the new text.
        error.set(77);
        tapRetry();
        waitFor(() -> toast().equals("帖子列表暂不可用") && page().contains(RETRY));
        assertTrue(descFile().contains("帖子列表暂不可用"));

        error.set(0);
        tapRetry();
        waitFor(() -> page().contains("暂无内容"));
    }

    @Test
    public void startedTwiceWithTheServerDownTheProgramLoadsOnceItIsUp() throws Exception {
        ProgramStart.startServer();
        int port = CommunityServer.get().getPort();
        CommunityServer.stop();
        main = startMainScreen();
        // The manager counts as initialized even though the server cannot be reached.
        assertTrue(EPlayManager.getInstance().isInitialized());
        waitFor(() -> LoginManager.getInstance().getState() == 1);
        // The first activity is torn down while its connection attempts still fail; the second
        // start must still recover once the server is up.
        main.pause().stop().destroy();
        main = startMainScreen();
        waitFor(() -> LoginManager.getInstance().getState() == 1);

        // The one-argument start gives the server a fresh state on the same port. The login then
        // reaches state 2, and the freshly fetched file holds the description checked below.
        CommunityServer.start(port);
        EPlayManager.getInstance().showPage(2);
        waitFor(() -> page().contains("暂无内容") && LoginManager.getInstance().getState() == 2);
        assertTrue(descFile().contains("尚未登录"));
    }

    @Test
    public void fourReceiveFailuresInARowFailEveryWaitingRequest() throws Exception {
        main = startLoggedIn();
        descFile();
        ConnectionManager cm = ConnectionManager.getInstance();
        // Waiting until nothing is pending keeps the startup requests out of the counts below.
        waitFor(() -> cm.pendingRequests.isEmpty());
        int port = CommunityServer.get().getPort();
        ServerState state = CommunityServer.get().state();
        CommunityServer.stop();
        List<Integer> failures = new ArrayList<>();
        MessageCallback callback = new EmptyListener() {
            @Override
            public void OnMessageSendFailed(Request request, SendError error) {
                failures.add(error.getCode());
            }
        };
        int failedBefore = sendFailures();
        Request[] requests = { new LevelListRequest(), new RequestInitData(1), new QueryInfoRequest(),
                new UserInfoRequest(ConfigUtil.getSelfInfo().userId), new DescRequest(1), new PostsRequest(0, 0, 0, 20) };
        for (Request request : requests) {
            cm.sendRequest(request, callback);
        }
        // every request is sent and waits, its failure queued for the main thread
        long end = System.currentTimeMillis() + 10000;
        // Real-time polling with a 10 second limit, because sends and their failures happen off
        // the main thread and only their handling is queued to the looper.
        while (!cm.pendingRequests.keySet().containsAll(Arrays.asList(requests))
                || sendFailures() < failedBefore + requests.length) {
            assertTrue("timed out waiting", System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
        // Tasks are run one at a time so the state after the third failure can be checked before
        // the fourth runs.
        while (failures.size() < 3) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertEquals(3, failures.size());
        while (failures.size() < 4) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        // the fourth fails the other waiting requests at once, each once
        assertEquals(requests.length, failures.size());
        assertTrue(cm.pendingRequests.isEmpty());
        // Draining the rest of the looper's queue must not fail any request a second time.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(requests.length, failures.size());
        for (int code : failures) {
            assertEquals(11, code);
        }

        // back again: the next request goes out on a fresh connection
        CommunityServer.start(port, 0, state);
        // A one-element array lets the callback lambda store the list; the ArrayList is raw, to
        // match whatever the callback passes.
        ArrayList[] ranks = new ArrayList[1];
        CommunityRankManager.getInstance().setCallback(list -> ranks[0] = list);
        // The callback is fed only once a rank load on a new connection succeeds, and the list's
        // size must match the server's ranks.
        waitFor(() -> ranks[0] != null && ranks[0].size() == state.ranks.size());
    }

    @Test
    public void ranksAndDescriptionsOutliveTheServer() throws Exception {
        main = startLoggedIn();
        String file = descFile();
        assertTrue(file.contains("尚未登录"));
        CommunityServer.stop();
        // a failed rank load leaves the ranks loaded before
        Object[] ranks = { "not called" };
        CommunityRankManager.getInstance().setCallback(list -> ranks[0] = list);
        waitFor(() -> !"not called".equals(ranks[0]));
        // The list handed to the callback equals the one the manager still holds from before the
        // server stopped.
        assertEquals(CommunityRankManager.getInstance().getRankList(), ranks[0]);
        assertEquals("新手", CommunityRankManager.getInstance().getRankName(1));
        // a code without a description, and no server to ask
        String[] shown = { null };
        DescCallback callback = new DescCallback() {
            public void onDescriptionLoaded(int code, String desc) {
                shown[0] = desc;
            }

            public void onDescriptionUnavailable(int code) {
                shown[0] = "unavailable " + code;
            }
        };
        // Code 78 has no description anywhere, so with the server stopped the callback must report
        // it as unavailable rather than never answering.
        ErrorDescManager.getInstance().requestDescription(78, callback);
        waitFor(() -> shown[0] != null);
        assertEquals("unavailable 78", shown[0]);

        // a new start with the server down reads the descriptions from their file
        main.pause().stop().destroy();
        main = startMainScreen();
        // State 1 is the state the login reaches with the server down, as in the test that starts
        // twice.
        waitFor(() -> LoginManager.getInstance().getState() == 1);
        shown[0] = null;
        ErrorDescManager.getInstance().requestDescription(2, callback);
        waitFor(() -> shown[0] != null);
        // Code 2's text must come from the file written during the earlier login, since no server
        // is running.
        assertEquals("尚未登录", shown[0]);
    }
}
