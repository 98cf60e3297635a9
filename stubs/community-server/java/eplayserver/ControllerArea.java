package eplayserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The game API family (the client's EPlayController and ImageUploader): profile change (11),
 * image upload (60), posts list (93), community (94), play (95), feedback (97) and ping (98). The
 * bodies are those documented on the client's classes ModifyUserInfoRequest (UserProfileRequest
 * is one), ImageUploader.UploadRequest, PostsRequest, CommunityRequest, PlayRequest,
 * FeedbackRequest and PingRequest. Pings, feedback and plays are kept here, per server.
 */
public class ControllerArea {
    /** Error of a profile change whose name is empty or longer than 14 characters. */
    public static final int NAME_INVALID = 21;

    private final CommunityServer server;
    /** User id to the times of that user's pings, oldest first. */
    private final Map<Long, List<Long>> pings = new ConcurrentHashMap<>();
    /** Every feedback, {"id", "userId", "text", "time"}, oldest first. */
    private final List<JSONObject> feedback = new CopyOnWriteArrayList<>();
    /** Every play, {"userId", "gameId", "playType", "flag", "time"}, oldest first. */
    private final List<JSONObject> plays = new CopyOnWriteArrayList<>();

    private ControllerArea(CommunityServer server) {
        this.server = server;
    }

    public static void register(CommunityServer server) {
        ControllerArea area = new ControllerArea(server);
        server.state().errorDescriptions.put(NAME_INVALID, "昵称不合法");
        server.on(11, area::changeProfile);
        server.on(60, area::upload);
        server.on(93, area::posts);
        server.on(94, area::community);
        server.on(95, area::play);
        server.on(97, area::feedback);
        server.on(98, area::ping);
    }

    /**
     * Applies the user JSON fields of the body's change to the caller and pushes the new own data;
     * a name must have 1 to 14 characters.
     */
    private JSONObject changeProfile(Call call) throws Exception {
        long userId = call.requireUser();
        JSONObject change = call.body.getJSONObject("change");
        String name = change.optString("name", null);
        if (name != null && (name.isEmpty() || name.length() > 14)) {
            throw new ServerError(NAME_INVALID);
        }
        ServerState state = call.state();
        synchronized (state) {
            JSONObject user = state.user(userId);
            for (Iterator<String> keys = change.keys(); keys.hasNext();) {
                String key = keys.next();
                user.put(key, change.get(key));
            }
        }
        LoginArea.pushSelfData(server, userId);
        return ServerState.object("result", 0);
    }

    /** Keeps the image and answers with its ImageInfo JSON, whose url the HTTP port serves. */
    private JSONObject upload(Call call) throws Exception {
        call.requireUser();
        byte[] data;
        try {
            data = Base64.getDecoder().decode(call.body.getString("data"));
        } catch (IllegalArgumentException e) {
            throw new ServerError(ServerError.BAD_REQUEST);
        }
        boolean png = data.length > 4 && data[0] == (byte) 0x89 && data[1] == 'P' && data[2] == 'N' && data[3] == 'G';
        String id = call.state().addImage(data, png ? "image/png" : "image/jpeg");
        return ServerState.object("image", ServerState.object("url", server.imageUrl(id)));
    }

    /** A page of the posts that match, newest first. */
    private JSONObject posts(Call call) throws Exception {
        List<JSONObject> posts = matchingPosts(call, call.body.getInt("type"), call.body.getInt("category"));
        long maxPostId = call.body.getLong("maxPostId");
        int count = call.body.getInt("count");
        JSONArray page = new JSONArray();
        boolean hasMore = false;
        for (JSONObject post : posts) {
            if (maxPostId == 0 || post.getLong("id") < maxPostId) {
                if (page.length() == count) {
                    hasMore = true;
                    break;
                }
                page.put(post);
            }
        }
        return ServerState.object("posts", page, "hasMore", hasMore);
    }

    /** Counts of the posts that match, and of those newer than the newest the game has seen. */
    private JSONObject community(Call call) throws Exception {
        List<JSONObject> posts = matchingPosts(call, call.body.getInt("type"), call.body.getInt("category"));
        long seenId = call.body.getLong("maxCommunityPostId");
        Set<Long> authors = new HashSet<>();
        int newPostCount = 0;
        for (JSONObject post : posts) {
            authors.add(post.getLong("authorId"));
            if (post.getLong("id") > seenId) {
                newPostCount++;
            }
        }
        return ServerState.object("postCount", posts.size(), "userCount", authors.size(),
                "newPostCount", newPostCount, "latestPostId", posts.isEmpty() ? 0 : posts.get(0).getLong("id"));
    }

    /**
     * The posts that are not deleted, of the post type (0 any) and category (0 everybody's, 1 the
     * caller's own, 2 the caller's friends'), newest first.
     */
    private static List<JSONObject> matchingPosts(Call call, int type, int category) throws Exception {
        ServerState state = call.state();
        Set<Long> authors = null;
        if (category == 1) {
            authors = Collections.singleton(call.requireUser());
        } else if (category == 2) {
            authors = ServerState.setOf(state.friends, call.requireUser());
        }
        List<JSONObject> posts = new ArrayList<>();
        for (JSONObject post : state.posts.values()) {
            if (post.optInt("deleted") == 0 && (type == 0 || post.optInt("type") == type)
                    && (authors == null || authors.contains(post.optLong("authorId")))) {
                posts.add(post);
            }
        }
        posts.sort((a, b) -> Long.compare(b.optLong("id"), a.optLong("id")));
        return posts;
    }

    private JSONObject ping(Call call) throws Exception {
        long userId = call.requireUser();
        List<Long> times = pings.computeIfAbsent(userId, id -> new CopyOnWriteArrayList<>());
        long now = System.currentTimeMillis();
        long last = times.isEmpty() ? 0 : times.get(times.size() - 1);
        times.add(now);
        return ServerState.object("userId", userId, "time", now, "pingCount", times.size(), "lastPingTime", last);
    }

    /** Keeps a feedback text; an empty one is refused. */
    private JSONObject feedback(Call call) throws Exception {
        long userId = call.requireUser();
        if (call.body.getString("text").isEmpty()) {
            throw new ServerError(ServerError.BAD_REQUEST);
        }
        JSONObject item = ServerState.object("id", call.state().nextId(), "userId", userId,
                "text", call.body.getString("text"), "time", System.currentTimeMillis());
        int count = 0;
        synchronized (feedback) {
            feedback.add(item);
            for (JSONObject f : feedback) {
                if (f.getLong("userId") == userId) {
                    count++;
                }
            }
        }
        return ServerState.object("feedbackId", item.get("id"), "time", item.get("time"), "feedbackCount", count);
    }

    private JSONObject play(Call call) throws Exception {
        long userId = call.requireUser();
        int gameId = call.body.getInt("gameId");
        Calendar day = Calendar.getInstance();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        int playCount = 0;
        int todayCount = 0;
        synchronized (plays) {
            for (JSONObject p : plays) {
                if (p.getLong("userId") == userId && p.getInt("gameId") == gameId) {
                    playCount++;
                    if (p.getLong("time") >= day.getTimeInMillis()) {
                        todayCount++;
                    }
                }
            }
            plays.add(ServerState.object("userId", userId, "gameId", gameId, "playType", call.body.getInt("playType"),
                    "flag", call.body.getInt("flag"), "time", System.currentTimeMillis()));
        }
        return ServerState.object("gameId", gameId, "playType", call.body.getInt("playType"),
                "flag", call.body.getInt("flag"), "playedToday", todayCount > 0,
                "playCount", playCount + 1, "todayCount", todayCount + 1);
    }
}
