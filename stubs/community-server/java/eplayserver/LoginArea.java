package eplayserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;
import java.util.TreeMap;

/**
 * The login family: login (10), user info (18, 519), ranks (45), notice (48), the user's own data
 * (101), error description key (42) and file (44). The bodies are those documented on the
 * client's classes of the same names (LoginMessage, UserInfoRequest, LevelListRequest,
 * QueryInfoRequest, RequestInitData, DescRequest, FileRequest).
 */
public class LoginArea {

    public static void register(CommunityServer server) {
        server.on(10, LoginArea::login);
        server.on(18, LoginArea::userInfo);
        server.on(519, LoginArea::userInfo);
        server.on(45, call -> ServerState.object("ranks", new JSONArray(call.state().ranks)));
        server.on(48, call -> {
            call.requireUser();
            synchronized (call.state().notice) {
                return ServerState.object("notice", new JSONObject(call.state().notice.toString()));
            }
        });
        server.on(101, call -> selfData(call.state(), call.requireUser()));
        server.on(42, call -> ServerState.object("key", descKey(call.state(), call.body.getInt("id"))));
        server.on(44, LoginArea::descFile);
    }

    /** Logs the account in, making a user for an account not seen before. */
    private static JSONObject login(Call call) throws Exception {
        ServerState state = call.state();
        int appId = call.body.getInt("appId");
        String account = call.body.getString("account");
        if (account.isEmpty()) {
            throw new ServerError(ServerError.BAD_REQUEST);
        }
        long userId;
        synchronized (state) {
            Long known = state.accounts.get(appId + "/" + account);
            if (known == null) {
                userId = state.nextId();
                state.users.put(userId, newUser(userId, account));
                state.accounts.put(appId + "/" + account, userId);
            } else {
                userId = known;
            }
        }
        return ServerState.object("token", state.newToken(userId), "user", self(state, userId));
    }

    private static JSONObject userInfo(Call call) throws Exception {
        call.requireUser();
        // A missing user is left out (put of null), as the client expects: result 0, no user.
        return ServerState.object("result", 0, "user", call.state().users.get(call.body.getLong("userId")));
    }

    /**
     * A new user's JSON: the fields of the client's SelfInfo (UserInfo's plus email, phone,
     * createdTime, status) and Friend's account; the name starts as the account.
     */
    static JSONObject newUser(long userId, String account) {
        return ServerState.object(
                "id", userId,
                "name", account,
                "photo", "",
                "sex", -1,
                "exp", 0,
                "postCount", 0,
                "likedCount", 0,
                "frame", "",
                "forbidTime", 0,
                "photoTime", 0,
                "unreadCount", 0,
                "account", account,
                "email", "",
                "phone", "",
                "createdTime", System.currentTimeMillis() / 1000,
                "status", 0);
    }

    /** The user's own data as the client's SelfInfo reads it: the user plus their friends. */
    static JSONObject self(ServerState state, long userId) throws ServerError, JSONException {
        JSONObject self = new JSONObject(state.user(userId).toString());
        JSONArray friends = new JSONArray();
        for (long id : ServerState.setOf(state.friends, userId)) {
            friends.put(state.user(id));
        }
        JSONArray pending = new JSONArray();
        for (long id : ServerState.setOf(state.friendRequests, userId)) {
            pending.put(state.user(id));
        }
        self.put("friends", friends);
        self.put("pendingFriends", pending);
        return self;
    }

    /** The body of the user's own data (type 101), as replied to RequestInitData and pushed. */
    static JSONObject selfData(ServerState state, long userId) throws ServerError, JSONException {
        JSONObject self = self(state, userId);
        return ServerState.object("info", self, "config", self);
    }

    /** Pushes the user's own data (type 101); for areas that change a user. */
    public static void pushSelfData(CommunityServer server, long userId) {
        try {
            server.push(userId, 101, selfData(server.state(), userId));
        } catch (ServerError | JSONException e) {
            System.err.println("no data for user " + userId + ": " + e);
        }
    }

    /** The key of a description table's file: it changes whenever the descriptions do. */
    private static String descKey(ServerState state, int id) throws JSONException {
        return "desc-" + id + "-" + Integer.toHexString(descText(state).hashCode());
    }

    /** The description file, {"Desp": {"code": "text"}}. */
    private static String descText(ServerState state) throws JSONException {
        JSONObject desp = new JSONObject();
        for (Map.Entry<Integer, String> e : new TreeMap<>(state.errorDescriptions).entrySet()) {
            desp.put(String.valueOf(e.getKey()), e.getValue());
        }
        return ServerState.object("Desp", desp).toString();
    }

    /** Answers with the description file when the key names its current version. */
    private static JSONObject descFile(Call call) throws Exception {
        String key = call.body.getString("key");
        String text = descText(call.state());
        if (!key.startsWith("desc-") || !key.endsWith("-" + Integer.toHexString(text.hashCode()))) {
            return ServerState.object("result", 1);
        }
        return ServerState.object("result", 0, "data", text);
    }
}
