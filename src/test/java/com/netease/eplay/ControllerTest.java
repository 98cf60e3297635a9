/*
 * Drives EPlayController's game-facing calls against the in-process community server, with the
 * client logged in before each test and torn down after it. Each call hands its answer to an
 * EPlaySDKListener as one JSON string. Replies parses those answers into a list and lets a test
 * block until the n-th one arrives, so answers are checked in call order. Helpers seed the
 * server's state directly, or send raw frames over a fresh socket to act as a second device.
 * assertReply checks OpCode, ErrCode and the ErrMsg that ErrorMessages gives for that code.
 */
package com.netease.eplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;

import com.baidu.gamesdk.BDGameSDK;
import com.calranor.sha.justdance.MainActivity;
import com.calranor.sha.justdance.ProgramStart;
import com.netease.eplay.content.Content;
import com.netease.eplay.content.PostContent;
import com.netease.eplay.open.EPlaySDKListener;

import eplayserver.CommunityServer;
import eplayserver.ServerState;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

/**
 * The game's EPlayController calls, made from the program's start once the community login is
 * done; each reply is the one JSON string the game's listener gets.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ControllerTest {
    /**
     * Reassigned when a test restarts the main screen, so end() always finishes the latest
     * activity.
     */
    private ActivityController<MainActivity> main;
    /**
     * A singleton shared by every test, so listeners registered on it outlive a test unless end()
     * clears them.
     */
    private final EPlayController controller = EPlayController.getInstance();

    /** A game listener that keeps every reply. */
    static class Replies implements EPlaySDKListener {
        /**
         * Replies arrive on other threads while the test thread polls its size and reads entries,
         * hence a copy-on-write list.
         */
        final List<JSONObject> all = new CopyOnWriteArrayList<>();
        /**
         * Counts the replies next() has handed out. get(n) never moves it, so tests that read
         * through get() and all directly leave it at zero.
         */
        private int read;

        @Override
        public void onGetMessage(String message) {
            try {
                // The message must be one JSON object. Anything else throws an AssertionError on
                // the delivering thread, carrying the raw text.
                all.add(new JSONObject(message));
            } catch (Exception e) {
                throw new AssertionError(message, e);
            }
        }

        /** Waits for the n-th reply (from 1). */
        JSONObject get(int n) {
            // waitFor polls until the condition holds. n counts from 1, so get(1) waits for one
            // reply and returns all.get(0).
            ProgramStart.waitFor(() -> all.size() >= n);
            return all.get(n - 1);
        }

        /** Waits for the reply after the one next() gave last. */
        JSONObject next() {
            // Pre-increment: the first call asks for reply 1 and the second for reply 2. A test
            // that makes one call and reads next() after each therefore pairs every answer with
            // its own call.
            return get(++read);
        }
    }

    /** Counts the pushes of some types the client took in, after every listener of that type ran. */
    static class PushProbe implements MessageCallback {
        /**
         * Types are kept in arrival order, so a test can tell whether the latest push was a
         * particular type.
         */
        final List<Integer> types = new CopyOnWriteArrayList<>();

        @Override
        public void OnMessageReceived(int type, IncomingMessage message) {
            types.add(type);
        }

        @Override
        public void OnMessageRecvFailed(Request request, RecvErrorCode error) {
        }

        @Override
        public void OnMessageSendFailed(Request request, SendError error) {
        }
    }

    @Before
    public void start() {
        // startLoggedIn returns only once the community login is done, so every test begins with a
        // logged-in client and a running server.
        main = ProgramStart.startLoggedIn();
    }

    @After
    public void end() {
        // Restores the singleton's shared state: a test that disabled the manager or holds the
        // "game" session listener would otherwise leak into the next test.
        EPlayManager.getInstance().setEnabled(true);
        controller.setSessionListener("game", null);
        ProgramStart.finish(main);
    }

    private static ServerState state() {
        // The server's live in-memory data: tests put posts into it and read users from it
        // directly, without any request.
        return CommunityServer.get().state();
    }

    private static long selfId() {
        // The user the client is logged in as, from ConfigUtil's stored self info.
        return ConfigUtil.getSelfInfo().userId;
    }

    /** One request frame sent to the server on a connection of its own, as another device does. */
    private static JSONObject frame(int type, String token, JSONObject body) throws Exception {
        // A connection of its own for every frame, so the client's connections and its
        // pending-request matching never see these frames.
        try (Socket socket = new Socket("127.0.0.1", CommunityServer.get().getPort())) {
            byte[] data = ServerState.object("type", type, "token", token, "body", body).toString()
                    .getBytes(StandardCharsets.UTF_8);
            DataOutputStream out = new DataOutputStream(socket.getOutputStream());
            // Frame layout: a 4-byte big-endian length from writeInt, then the UTF-8 JSON bytes.
            // For example, a 42-byte body is sent as 00 00 00 2A followed by the body. The reply
            // is read back in the same layout.
            out.writeInt(data.length);
            out.write(data);
            out.flush();
            DataInputStream in = new DataInputStream(socket.getInputStream());
            byte[] reply = new byte[in.readInt()];
            in.readFully(reply);
            JSONObject frame = new JSONObject(new String(reply, StandardCharsets.UTF_8));
            // Any non-zero error fails the test with the whole frame as the message. On success,
            // callers get only the body.
            assertEquals(frame.toString(), 0, frame.getInt("error"));
            return frame.getJSONObject("body");
        }
    }

    /** Another player logs in on another device; returns its token. */
    private static String otherPlayer(String account) throws Exception {
        // The login frame has an empty token because the player has none yet. Using the client's
        // appId puts the new user in the same community the client sees.
        return frame(10, "", ServerState.object("appId", EPlayManager.getInstance().getAppId(),
                "account", account)).getString("token");
    }

    /** Uploads a picture of one colour as that player; returns its url. */
    private static String upload(String token, int colour) throws Exception {
        // A 16x16 picture of one colour, PNG-encoded and then Base64'd with NO_WRAP so the JSON
        // string carries no line breaks.
        Bitmap bitmap = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(colour);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        String data = android.util.Base64.encodeToString(png.toByteArray(), android.util.Base64.NO_WRAP);
        return frame(60, token, ServerState.object("data", data)).getJSONObject("image").getString("url");
    }

    /** A post of the author's, kept as the posting requests keep them. */
    private static long post(long number, long authorId, int type, int deleted) throws Exception {
        PostContent post = new PostContent(type, "帖子" + number, null);
        // Ids grow with number, so post 3 gets the largest id of posts 1 to 3.
        post.id = number * Content.FLOORS;
        post.authorId = authorId;
        post.deleted = deleted;
        // Written straight into the server's post map in toJson form, skipping any posting
        // request.
        state().posts.put(post.id, post.toJson());
        return post.id;
    }

    private static void assertReply(int opCode, int errCode, JSONObject reply) throws Exception {
        assertEquals(reply.toString(), opCode, reply.getInt("OpCode"));
        assertEquals(reply.toString(), errCode, reply.getInt("ErrCode"));
        // ErrMsg must be empty on success; otherwise it must equal ErrorMessages' text for that
        // code.
        assertEquals(errCode == 0 ? "" : ErrorMessages.getMessage(errCode), reply.getString("ErrMsg"));
    }

    private static List<Long> ids(JSONArray posts) throws Exception {
        List<Long> ids = new ArrayList<>();
        for (int i = 0; i < posts.length(); i++) {
            ids.add(posts.getJSONObject(i).getLong("id"));
        }
        return ids;
    }

    @Test
    public void postsListAndCommunityShowThePostsUsersMade() throws Exception {
        // userOfToken maps the second device's token to its user id, used as the author of posts 2
        // and 3.
        long other = state().userOfToken(otherPlayer("other"));
        long own = post(1, selfId(), 1, 0);
        // Post 2 is deleted, so it must be absent from every list and count below.
        post(2, other, 2, 1);
        long newest = post(3, other, 2, 0);

        Replies replies = new Replies();
        // Both live posts come back with the highest id first; the deleted post 2 is left out.
        controller.sendPostsRequest(0, 0, 0, 10, replies);
        JSONObject all = replies.next();
        assertReply(5, 0, all);
        assertEquals(Arrays.asList(newest, own), ids(all.getJSONObject("Content").getJSONArray("posts")));
        assertEquals("帖子3", all.getJSONObject("Content").getJSONArray("posts").getJSONObject(0).getString("text"));

        // With 1 as the second argument, only the type-1 post is listed, not the type-2 one.
        controller.sendPostsRequest(0, 1, 0, 10, replies);
        assertEquals(Arrays.asList(own), ids(replies.next().getJSONObject("Content").getJSONArray("posts")));

        // Passing own's id gives newPostCount 1, which matches the one live post with a larger id
        // (newest). userCount 2 covers self and the other player.
        controller.sendCommunityRequest(0, 0, (int) own, replies);
        JSONObject community = replies.next();
        assertReply(6, 0, community);
        JSONObject counts = community.getJSONObject("Content");
        assertEquals(2, counts.getInt("postCount"));
        assertEquals(2, counts.getInt("userCount"));
        assertEquals(1, counts.getInt("newPostCount"));
        assertEquals(newest, counts.getLong("latestPostId"));
    }

    @Test
    public void userDetailAndSelfInfoShowTheStoredProfiles() throws Exception {
        String token = otherPlayer("other");
        String photo = upload(token, Color.BLUE);
        // Frame 11 carries a change object; the other player sets name, sex 0 and the uploaded
        // blue photo's url.
        frame(11, token, ServerState.object("change", ServerState.object("name", "小红", "sex", 0, "photo", photo)));
        long other = state().userOfToken(token);

        // Replies are matched to pending requests by type: let any other type 18 request finish,
        // those still queued on the sending thread too.
        ProgramStart.waitFor(() -> ConnectionManager.getInstance().pendingRequests.isEmpty());
        // A request still queued on the sending thread is not yet in pendingRequests, so the first
        // wait can pass too early; after the pause, the second wait catches it.
        Thread.sleep(500);
        ProgramStart.waitFor(() -> ConnectionManager.getInstance().pendingRequests.isEmpty());
        Replies replies = new Replies();
        controller.sendUserDetailRequest((int) other, replies);
        JSONObject detail = replies.next();
        assertReply(2, 0, detail);
        JSONObject user = detail.getJSONObject("Content");
        assertEquals(other, user.getLong("ID"));
        assertEquals("小红", user.getString("Name"));
        assertEquals(0, user.getInt("Sex"));
        assertEquals(photo, user.getString("Photo"));
        // PhotoPath must name an existing local file, so the photo has been saved to disk by the
        // time the answer arrives.
        assertTrue(user.toString(), new File(user.getString("PhotoPath")).isFile());
        controller.sendUserDetailRequest(424242, replies);
        // An unknown user id still answers OpCode 2, but with ErrCode 21.
        assertReply(2, 21, replies.next());

        controller.sendSelfInfoRequest(replies);
        JSONObject self = replies.next();
        assertReply(1, 0, self);
        assertEquals(selfId(), self.getJSONObject("Content").getLong("ID"));
        // Self has never set a name, so Name falls back to the account. With no photo, PhotoPath
        // is empty.
        assertEquals(state().users.get(selfId()).getString("account"), self.getJSONObject("Content").getString("Name"));
        assertEquals("", self.getJSONObject("Content").getString("PhotoPath"));
    }

    @Test
    public void submitProfileChangesNameSexAndPhoto() throws Exception {
        Replies replies = new Replies();
        JSONObject user = state().users.get(selfId());

        controller.submitUserProfile("新名字", null, -1, replies);
        // Content echoes exactly Name and Sex in that order, and the server's user record is
        // updated to match.
        assertEquals("{\"Name\":\"新名字\",\"Sex\":-1}", replies.next().getJSONObject("Content").toString());
        assertEquals("新名字", user.getString("name"));
        assertEquals(-1, user.getInt("sex"));

        // Changing only sex leaves the stored name as it was.
        controller.submitUserProfile("新名字", null, 0, replies);
        assertEquals(0, replies.next().getJSONObject("Content").getInt("Sex"));
        assertEquals(0, user.getInt("sex"));
        assertEquals("新名字", user.getString("name"));

        // A local PNG in the cache dir. Passing its path must upload its bytes unchanged, which is
        // checked against the server's image.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        Bitmap bitmap = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        controller.submitUserProfile("新名字", file.getPath(), 0, replies);
        JSONObject uploaded = replies.next();
        assertReply(3, 0, uploaded);
        String url = uploaded.getJSONObject("Content").getString("Photo");
        assertEquals(url, user.getString("photo"));
        // The image id is whatever follows the last '/' of the url.
        String imageId = url.substring(url.lastIndexOf('/') + 1);
        assertTrue(Arrays.equals(Files.readAllBytes(file.toPath()), state().getImage(imageId).data));

        // Passing another player's uploaded url as the photo stores a different url for self
        // rather than the one given.
        String web = upload(otherPlayer("other"), Color.GREEN);
        controller.submitUserProfile("新名字", web, 0, replies);
        String fetched = replies.next().getJSONObject("Content").getString("Photo");
        assertNotEquals(web, fetched);
        assertEquals(fetched, user.getString("photo"));

        // A missing local file and an unreachable https url both answer ErrCode 33.
        controller.submitUserProfile("新名字", "/sdcard/none.png", 0, replies);
        assertReply(3, 33, replies.next());
        controller.submitUserProfile("新名字", "https://127.0.0.1/a.png", 0, replies);
        assertReply(3, 33, replies.next());

        // A 15-character name answers ErrCode 32, yet the stored name becomes its first 12
        // characters plus an ellipsis.
        controller.submitUserProfile("一二三四五六七八九十一二三四五", null, 0, replies);
        assertReply(3, 32, replies.next());
        assertEquals("一二三四五六七八九十一二三\u2026", user.getString("name"));
    }

    @Test
    public void pingFeedbackAndPlayAreRecorded() throws Exception {
        Replies replies = new Replies();
        controller.sendPingRequest(replies);
        JSONObject first = replies.next();
        assertReply(9, 0, first);
        controller.sendPingRequest(replies);
        // The second ping's reply counts 2 pings for this user, and its lastPingTime equals the
        // time the first reply reported.
        JSONObject second = replies.next().getJSONObject("Content");
        assertEquals(selfId(), second.getLong("userId"));
        assertEquals(2, second.getInt("pingCount"));
        assertEquals(first.getJSONObject("Content").getLong("time"), second.getLong("lastPingTime"));

        controller.sendFeedbackRequest("很好玩", replies);
        JSONObject feedback = replies.next();
        assertReply(8, 0, feedback);
        // feedbackCount counts this user's feedback, which is 1 after the first submission.
        assertEquals(1, feedback.getJSONObject("Content").getInt("feedbackCount"));

        controller.sendPlayRequest(7, 1, 0, replies);
        JSONObject play = replies.next();
        assertReply(7, 0, play);
        // playedToday is false on the first play of game 7 and true on the second, when playCount
        // reaches 2.
        assertEquals(false, play.getJSONObject("Content").getBoolean("playedToday"));
        controller.sendPlayRequest(7, 1, 0, replies);
        JSONObject again = replies.next().getJSONObject("Content");
        assertEquals(7, again.getInt("gameId"));
        assertEquals(true, again.getBoolean("playedToday"));
        assertEquals(2, again.getInt("playCount"));
    }

    @Test
    public void sessionListenerTellsFriendPushesWhileNoPageShows() throws Exception {
        PushProbe probe = new PushProbe();
        // Type 9999 is heard only by the probe, so it serves as a marker that pushes reach the
        // client at all.
        ConnectionManager.getInstance().addTypeListener(9999, probe);
        CommunityServer server = CommunityServer.get();
        // the push connection is subscribed once a push comes through
        ProgramStart.waitFor(() -> {
            // The push is resent on every poll until the probe has seen one.
            server.push(selfId(), 9999, new JSONObject());
            return !probe.types.isEmpty();
        });

        Replies first = new Replies();
        Replies second = new Replies();
        controller.setSessionListener("game", first);
        // The second listener does not displace the first: both answers go to first, and second
        // gets none.
        controller.setSessionListener("game", second);
        ConnectionManager.getInstance().addTypeListener(22, probe);
        ConnectionManager.getInstance().addTypeListener(100, probe);
        JSONObject friend = ServerState.object("friend", state().users.get(selfId()));
        // Three pushes yield two answers to first, both OpCode 4, with Content Type 1 and then
        // Type 2.
        Runnable[] pushes = {
            () -> server.push(selfId(), 22, friend),
            () -> server.push(selfId(), 100, ServerState.object("code", 2)),
            () -> server.push(selfId(), 100, ServerState.object("code", 1)),
        };
        for (Runnable push : pushes) {
            int seen = probe.types.size();
            push.run();
            // Waits for a new non-9999 push before sending the next one. The probe runs after the
            // game's listener, so by then any answer is already recorded.
            ProgramStart.waitFor(() -> probe.types.size() > seen && probe.types.get(probe.types.size() - 1) != 9999);
        }
        assertEquals(2, first.all.size());
        assertReply(4, 0, first.all.get(0));
        assertEquals(1, first.all.get(0).getJSONObject("Content").getInt("Type"));
        assertEquals(2, first.all.get(1).getJSONObject("Content").getInt("Type"));
        assertEquals(0, second.all.size());

        // While a page shows, the friend push still reaches the client but produces no answer for
        // the game.
        EPlayManager.getInstance().showPage(1);
        int seen = probe.types.size();
        pushes[0].run();
        ProgramStart.waitFor(() -> probe.types.size() > seen);
        EPlayManager.getInstance().dismissDialog();
        controller.setSessionListener("game", null);
        // After clearing with null, second can take the slot, and the next friend push goes to it
        // only.
        controller.setSessionListener("game", second);
        pushes[0].run();
        assertEquals(1, second.get(1).getJSONObject("Content").getInt("Type"));
        assertEquals(2, first.all.size());

        // the game's listener, alone on both types, is taken off both
        ConnectionManager.getInstance().removeTypeListener(probe);
        controller.setSessionListener("game", null);
        ConnectionManager.getInstance().addTypeListener(100, probe);
        int before = probe.types.size();
        pushes[2].run();
        ProgramStart.waitFor(() -> probe.types.size() > before);
        // With the listener taken off, the type 100 push reaches only the probe, and second stays
        // at one answer.
        assertEquals(1, second.all.size());
    }

    @Test
    public void dialogListenersHearShowAndDismiss() throws Exception {
        Replies first = new Replies();
        Replies second = new Replies();
        controller.setDialogShowListener("game", first);
        controller.setDialogDismissListener("game", first);
        EPlayManager.getInstance().showPage(1);
        // A dialog show answers OpCode 10 with an empty Content object, exactly this string.
        assertEquals("{\"OpCode\":10,\"ErrCode\":0,\"ErrMsg\":\"\",\"Content\":{}}", first.get(1).toString());
        EPlayManager.getInstance().dismissDialog();
        assertReply(11, 0, first.get(2));

        controller.setDialogShowListener("game", second);
        // Unlike the session listener, a new show listener replaces the old one: first hears
        // nothing of page 2. Null removes the dismiss listener.
        controller.setDialogDismissListener("game", null);
        EPlayManager.getInstance().showPage(2);
        assertReply(10, 0, second.get(1));
        EPlayManager.getInstance().dismissDialog();
        controller.setDialogShowListener("game", null);
        EPlayManager.getInstance().showPage(1);
        // No listener is left to answer, so the test waits on the dialog itself before dismissing
        // it.
        ProgramStart.waitFor(() -> EPlayManager.getInstance().dialog.isShowing());
        EPlayManager.getInstance().dismissDialog();
        // first heard only the first show and dismiss, and second only the page-2 show.
        assertEquals(2, first.all.size());
        assertEquals(1, second.all.size());
    }

    /** Every call that answers at once, each with its own listener. */
    private List<JSONObject> callAll(boolean sendingToo) {
        Replies replies = new Replies();
        List<Consumer<EPlaySDKListener>> calls = new ArrayList<>(Arrays.asList(
                l -> controller.sendCommunityRequest(0, 0, 0, l),
                l -> controller.sendSelfInfoRequest(l),
                l -> controller.submitUserProfile("名字", null, 1, l),
                l -> controller.sendPingRequest(l),
                l -> controller.sendFeedbackRequest("好", l),
                l -> controller.sendPlayRequest(1, 1, 0, l)));
        if (sendingToo) {
            calls.add(l -> controller.sendPostsRequest(0, 0, 0, 10, l));
            calls.add(l -> controller.sendUserDetailRequest(1, l));
        }
        for (Consumer<EPlaySDKListener> call : calls) {
            call.accept(replies);
        }
        assertEquals(calls.size(), replies.all.size());
        return replies.all;
    }

    /**
     * Pairs the i-th reply with the i-th OpCode; replies beyond opCodes.length are not checked.
     */
    private static void assertErrors(int errCode, List<JSONObject> replies, int... opCodes) throws Exception {
        for (int i = 0; i < opCodes.length; i++) {
            assertReply(opCodes[i], errCode, replies.get(i));
        }
    }

    @Test
    public void callsAnswerStateErrorsBeforeInitBeforeLoginAndWhileDisabled() throws Exception {
        // While this login is under way, each of the six immediate calls answers ErrCode 5.
        EPlayManager.getInstance().login("second");
        assertErrors(5, callAll(false), 6, 1, 3, 9, 8, 7);
        // Login must reach state 2 before disabling, so the next errors come from the disabled
        // manager alone.
        ProgramStart.waitFor(() -> LoginManager.getInstance().getState() == 2);

        EPlayManager.getInstance().setEnabled(false);
        // Disabled: all eight calls, including posts and user detail, answer ErrCode 1.
        assertErrors(1, callAll(true), 6, 1, 3, 9, 8, 7, 5, 2);
        EPlayManager.getInstance().setEnabled(true);

        ProgramStart.finish(main);
        // After the activity finishes, all eight answer ErrCode 2.
        assertErrors(2, callAll(true), 6, 1, 3, 9, 8, 7, 5, 2);

        // The server is restarted and the channel login skipped, so the manager is initialized but
        // not logged in; every call answers ErrCode 3.
        ProgramStart.startServer();
        BDGameSDK.cancelNextLogin();
        main = ProgramStart.startMainScreen();
        assertTrue(EPlayManager.getInstance().isInitialized());
        assertErrors(3, callAll(true), 6, 1, 3, 9, 8, 7, 5, 2);

        // a request made before the login is refused once (8) and not sent after all
        List<Integer> answers = new CopyOnWriteArrayList<>();
        ConnectionManager.getInstance().sendRequest(new LevelListRequest(), new MessageCallback() {
            public void OnMessageReceived(int type, IncomingMessage message) {
                answers.add(0);
            }

            public void OnMessageRecvFailed(Request request, RecvErrorCode error) {
                answers.add(error.getCode());
            }

            public void OnMessageSendFailed(Request request, SendError error) {
                answers.add(error.getCode());
            }
        });
        EPlayManager.getInstance().login("second");
        ProgramStart.waitFor(() -> LoginManager.getInstance().getState() == 2);
        // Exactly one answer arrives, code 8; OnMessageReceived is never called, even after the
        // login completes.
        assertEquals(Arrays.asList(8), answers);
    }

    @Test
    public void sendAndReceiveFailuresAreMapped() throws Exception {
        Replies replies = new Replies();
        JSONObject user = state().users.get(selfId());
        controller.submitUserProfile("", null, 1, replies);
        // An empty name answers ErrCode 32 and leaves the stored name equal to the account.
        assertReply(3, 32, replies.next());
        assertEquals(user.getString("account"), user.getString("name"));
        controller.sendFeedbackRequest(null, replies);
        // Null feedback text answers ErrCode 1001.
        assertReply(8, 1001, replies.next());

        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo network = connectivity.getActiveNetworkInfo();
        // With no active network, a ping answers ErrCode 10. The saved network info is put back
        // straight after, so later calls see a network again.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        controller.sendPingRequest(replies);
        assertReply(9, 10, replies.next());
        shadowOf(connectivity).setActiveNetworkInfo(network);

        CommunityServer.stop();
        controller.sendPingRequest(replies);
        // With the server stopped, a ping answers ErrCode 12. After a fresh login attempt, a posts
        // request answers ErrCode 4.
        assertReply(9, 12, replies.next());
        EPlayManager.getInstance().login("second");
        controller.sendPostsRequest(0, 0, 0, 10, replies);
        assertReply(5, 4, replies.next());
    }
}
