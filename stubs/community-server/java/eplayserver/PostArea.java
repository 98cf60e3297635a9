package eplayserver;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The post page family: a post with a page of its replies (15, and 504 for the global page),
 * replying (14), liking a post or reply (16, 17, 505), deleting one's own post or reply (43) and
 * reporting (507). The bodies are those documented on the client's classes PostGetRequest,
 * PostContentRequest, SendReplyRequest, PostUpRequest, CommentUpRequest, ContentUpRequest,
 * DeleteRequest and ReportUtil.ReportRequest. Posts (sent through NewPostArea) and replies are
 * kept in ServerState as the JSON that the client's PostContent and ReplyContent read; their ids
 * are content ids (Content.FLOORS): the post's number times FLOORS plus the floor, floor 0 being
 * the post. Posts and replies are never removed, only marked "deleted"; a "locked" post takes no
 * replies and no likes.
 */
public class PostArea {
    /** As the client's Content.FLOORS. */
    static final long FLOORS = 100000L;
    /** Replies per page of a post. */
    static final int PAGE_SIZE = 10;
    /** The error of a post or reply that is not there or is deleted (the client reloads on it). */
    static final int NO_POST = 27;
    /** The error of a reply or like refused: the post is locked, or the user may not post. */
    static final int LOCKED = 28;

    public static void register(CommunityServer server) {
        server.state().errorDescriptions.put(NO_POST, "帖子不存在或已删除");
        server.state().errorDescriptions.put(LOCKED, "帖子已锁定或你已被禁言");
        server.on(15, PostArea::post);
        server.on(504, PostArea::post);
        server.on(14, PostArea::reply);
        server.on(16, PostArea::like);
        server.on(17, PostArea::like);
        server.on(505, PostArea::like);
        server.on(43, PostArea::delete);
        server.on(507, PostArea::report);
    }

    /** The post of the id's post number and its replies of the page's floors, deleted ones included. */
    private static JSONObject post(Call call) throws Exception {
        call.requireUser();
        ServerState state = call.state();
        JSONObject post = state.posts.get(toPostId(call.body.getLong("id")));
        if (post == null) {
            throw new ServerError(NO_POST);
        }
        int page = call.body.getInt("page");
        JSONArray replies = new JSONArray();
        for (int floor = page * PAGE_SIZE + 1; floor <= page * PAGE_SIZE + PAGE_SIZE; floor++) {
            JSONObject reply = state.replies.get(post.getLong("id") + floor);
            if (reply != null) {
                replies.put(reply);
            }
        }
        return ServerState.object("post", post, "replies", replies);
    }

    /**
     * A reply of the caller to the post or reply of parentId, on the post's next floor; it is news
     * (UserArea, 703) to the post's author, if another user, whose unread count goes up.
     */
    private static JSONObject reply(Call call) throws Exception {
        long userId = call.requireUser();
        ServerState state = call.state();
        long parentId = call.body.getLong("parentId");
        JSONObject reply;
        synchronized (state) {
            JSONObject user = state.user(userId);
            JSONObject post = existing(state, toPostId(parentId));
            JSONObject parent = existing(state, parentId);
            if (post.optBoolean("locked") || user.optInt("forbidTime") != 0) {
                throw new ServerError(LOCKED);
            }
            int floor = post.getInt("floorCount") + 1;
            JSONArray images = call.body.optJSONArray("images");
            reply = ServerState.object("id", post.getLong("id") + floor, "text", call.body.getString("text"),
                    "images", images != null ? images : new JSONArray(),
                    "createTime", System.currentTimeMillis() / 1000, "authorId", userId,
                    "authorName", user.getString("name"), "authorAvatar", user.optString("photo"), "likeCount", 0,
                    "parentId", parentId, "floor", floor, "floorCount", 0, "deleted", 0);
            state.replies.put(reply.getLong("id"), reply);
            post.put("floorCount", floor);
            post.put("replyCount", post.getInt("replyCount") + 1);
            post.put("lastReplyTime", reply.getLong("createTime"));
            if (parent != post) {
                parent.put("floorCount", parent.getInt("floorCount") + 1);
            }
            JSONObject author = state.user(post.getLong("authorId"));
            if (author != user) {
                author.put("unreadCount", author.optInt("unreadCount") + 1);
            }
        }
        return ServerState.object("result", 0, "replyId", reply.get("id"), "floor", reply.get("floor"),
                "authorId", userId, "authorName", reply.get("authorName"), "authorAvatar", reply.get("authorAvatar"));
    }

    /** One like of the caller for a post or reply: its likeCount and its author's likedCount go up. */
    private static JSONObject like(Call call) throws Exception {
        long userId = call.requireUser();
        ServerState state = call.state();
        long id = call.body.getLong("id");
        synchronized (state) {
            JSONObject content = existing(state, id);
            if (existing(state, toPostId(id)).optBoolean("locked")) {
                throw new ServerError(LOCKED);
            }
            if (!ServerState.setOf(state.likes, id).add(userId)) {
                throw new ServerError(ServerError.BAD_REQUEST);
            }
            content.put("likeCount", content.getInt("likeCount") + 1);
            JSONObject author = state.users.get(content.getLong("authorId"));
            if (author != null) {
                author.put("likedCount", author.optInt("likedCount") + 1);
            }
        }
        return ServerState.object("result", 0);
    }

    /** Marks the caller's own post or reply deleted; a reply's post counts one reply fewer. */
    private static JSONObject delete(Call call) throws Exception {
        long userId = call.requireUser();
        ServerState state = call.state();
        long id = call.body.getLong("id");
        synchronized (state) {
            JSONObject content = existing(state, id);
            if (content.getLong("authorId") != userId) {
                throw new ServerError(ServerError.FORBIDDEN);
            }
            content.put("deleted", 1);
            JSONObject user = state.user(userId);
            if (id % FLOORS == 0) {
                user.put("postCount", Math.max(0, user.optInt("postCount") - 1));
            } else {
                JSONObject post = state.posts.get(toPostId(id));
                post.put("replyCount", post.getInt("replyCount") - 1);
            }
        }
        return ServerState.object("result", 0, "id", id);
    }

    /** Keeps a report of a post or reply that is there. */
    private static JSONObject report(Call call) throws Exception {
        long userId = call.requireUser();
        ServerState state = call.state();
        long id = call.body.getLong("id");
        existing(state, id);
        state.reports.add(ServerState.object("userId", userId, "type", call.body.getInt("type"), "id", id,
                "global", call.body.optBoolean("global"), "time", System.currentTimeMillis()));
        return new JSONObject();
    }

    /** The post or reply of the content id, unless it is missing or deleted. */
    private static JSONObject existing(ServerState state, long id) throws ServerError {
        JSONObject content = id % FLOORS == 0 ? state.posts.get(id) : state.replies.get(id);
        if (content == null || content.optInt("deleted") != 0) {
            throw new ServerError(NO_POST);
        }
        return content;
    }

    static long toPostId(long id) {
        return id - id % FLOORS;
    }
}
