package eplayserver;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Everything the server knows, in memory. Users, posts and replies are kept as the JSON objects
 * that the client's content classes read (com.netease.eplay.content), so handlers answer with
 * them as they are. The collections are public and thread-safe; areas read and change them
 * directly, and compound changes lock on this object.
 */
public class ServerState {

    /** An uploaded image, served over HTTP by CommunityServer. */
    public static final class Image {
        public final byte[] data;
        public final String mimeType;

        Image(byte[] data, String mimeType) {
            this.data = data;
            this.mimeType = mimeType;
        }
    }

    private final AtomicLong ids = new AtomicLong(10000);

    /** User id to user JSON. */
    public final Map<Long, JSONObject> users = new ConcurrentHashMap<>();
    /** "appId/account" to user id. */
    public final Map<String, Long> accounts = new ConcurrentHashMap<>();
    /** Login token to user id. */
    public final Map<String, Long> tokens = new ConcurrentHashMap<>();
    /** Post id to post JSON. */
    public final Map<Long, JSONObject> posts = new ConcurrentHashMap<>();
    /** Reply id to reply JSON. */
    public final Map<Long, JSONObject> replies = new ConcurrentHashMap<>();
    /** Liked post or reply id to the ids of the users who like it. */
    public final Map<Long, Set<Long>> likes = new ConcurrentHashMap<>();
    /** User id to the ids of that user's friends (kept both ways). */
    public final Map<Long, Set<Long>> friends = new ConcurrentHashMap<>();
    /** User id to the ids of the users who asked to be that user's friend. */
    public final Map<Long, Set<Long>> friendRequests = new ConcurrentHashMap<>();
    /** User id to that user's news items, newest last. */
    public final Map<Long, List<JSONObject>> news = new ConcurrentHashMap<>();
    /** Reports of posts and replies, {"userId", "type", "id", "global", "time"}, oldest first. */
    public final List<JSONObject> reports = new CopyOnWriteArrayList<>();
    /** Image id to image. */
    public final Map<String, Image> images = new ConcurrentHashMap<>();
    /** Error code to its description, served as the description file {"Desp": {"code": "text"}}. */
    public final Map<Integer, String> errorDescriptions = new ConcurrentHashMap<>();
    /** Community ranks, {"level": n, "name": "..."}, lowest first. */
    public final List<JSONObject> ranks = new CopyOnWriteArrayList<>();
    /** The post types a new post can take, {"id": n, "name": "..."}, in the picker's order. */
    public final List<JSONObject> postTypes = new CopyOnWriteArrayList<>();
    /** The notice sent to logged-in clients (type 48): which links they may open. */
    public final JSONObject notice = object("linkEnabled", true, "available", true);

    public ServerState() {
        errorDescriptions.put(ServerError.UNKNOWN_TYPE, "不支持的请求");
        errorDescriptions.put(ServerError.NOT_LOGGED_IN, "尚未登录");
        errorDescriptions.put(ServerError.BAD_REQUEST, "请求内容有误");
        errorDescriptions.put(ServerError.NOT_FOUND, "内容不存在");
        errorDescriptions.put(ServerError.FORBIDDEN, "没有权限");
        String[] rankNames = { "新手", "见习", "熟手", "达人", "精英", "大师" };
        for (int i = 0; i < rankNames.length; i++) {
            ranks.add(object("level", i + 1, "name", rankNames[i]));
        }
        String[] postTypeNames = { "讨论", "攻略", "求助" };
        for (int i = 0; i < postTypeNames.length; i++) {
            postTypes.add(object("id", i + 1, "name", postTypeNames[i]));
        }
    }

    /** A new id, unique among everything this server made. */
    public long nextId() {
        return ids.incrementAndGet();
    }

    /** The user id a login token names, or 0. */
    public long userOfToken(String token) {
        Long id = token == null ? null : tokens.get(token);
        return id != null ? id : 0;
    }

    /** A new login token for the user. */
    public String newToken(long userId) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, userId);
        return token;
    }

    public JSONObject user(long userId) throws ServerError {
        JSONObject user = users.get(userId);
        if (user == null) {
            throw new ServerError(ServerError.NOT_FOUND);
        }
        return user;
    }

    /** Stores an image and returns its id. */
    public String addImage(byte[] data, String mimeType) {
        String id = nextId() + (mimeType.endsWith("png") ? ".png" : ".jpg");
        images.put(id, new Image(data, mimeType));
        return id;
    }

    public Image getImage(String id) {
        return images.get(id);
    }

    /** The set of a map's key, made on first use. */
    public static Set<Long> setOf(Map<Long, Set<Long>> map, long key) {
        return map.computeIfAbsent(key, k -> ConcurrentHashMap.newKeySet());
    }

    public List<JSONObject> newsOf(long userId) {
        return news.computeIfAbsent(userId, k -> new CopyOnWriteArrayList<>());
    }

    /** A JSON object from name, value pairs. */
    public static JSONObject object(Object... pairs) {
        JSONObject o = new JSONObject();
        try {
            for (int i = 0; i < pairs.length; i += 2) {
                o.put((String) pairs[i], pairs[i + 1]);
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return o;
    }
}
