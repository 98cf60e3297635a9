package eplayserver;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The new post family: the post types (506, and 47 the same), and a new post (501, and 12 the
 * same). The bodies are those documented on the client's classes PostTypesRequest, TypeListMessage,
 * PostRequest and PostResultMessage. A post keeps its type, text, the uploaded images' ImageInfo
 * JSON (type 60, ControllerArea) and its author, with the text's first line as its title and the
 * text as its summary; its content id is a new number times the client's
 * Content.FLOORS, floor 0.
 */
public class NewPostArea {
    /** The client's Content.FLOORS: content ids of a post's replies follow the post's. */
    static final long FLOORS = 100000L;

    public static void register(CommunityServer server) {
        server.on(506, NewPostArea::types);
        server.on(47, NewPostArea::types);
        server.on(501, NewPostArea::post);
        server.on(12, NewPostArea::post);
    }

    private static JSONObject types(Call call) throws Exception {
        call.requireUser();
        return ServerState.object("types", new JSONArray(call.state().postTypes));
    }

    /** Stores the caller's post when its type is one of the state's and it has text or images. */
    private static JSONObject post(Call call) throws Exception {
        long userId = call.requireUser();
        ServerState state = call.state();
        int type = call.body.getInt("type");
        String text = call.body.getString("text");
        JSONArray images = call.body.getJSONArray("images");
        boolean known = false;
        for (JSONObject postType : state.postTypes) {
            known |= postType.getInt("id") == type;
        }
        if (!known || (text.trim().isEmpty() && images.length() == 0)) {
            throw new ServerError(ServerError.BAD_REQUEST);
        }
        JSONObject post;
        synchronized (state) {
            JSONObject user = state.user(userId);
            long now = System.currentTimeMillis() / 1000;
            post = ServerState.object("id", state.nextId() * FLOORS, "text", text, "images", images,
                    "createTime", now, "authorId", userId, "authorName", user.getString("name"),
                    "authorAvatar", user.getString("photo"), "likeCount", 0, "type", type,
                    "title", text.trim().split("\n")[0], "summary", text.trim(), "replyCount", 0, "floorCount", 0,
                    "lastReplyTime", now, "deleted", 0, "locked", false);
            state.posts.put(post.getLong("id"), post);
            user.put("postCount", user.getInt("postCount") + 1);
        }
        LoginArea.pushSelfData(call.server, userId);
        return ServerState.object("result", 0, "post", post);
    }
}
