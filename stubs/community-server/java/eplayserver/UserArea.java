package eplayserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The user family: friend invitation (21), accepting one (23), website visit (701), friend list
 * (30), friend search (702) and the user's news (703). The bodies are those documented on the
 * client's classes AddFriendRequest, AcceptInviteRequest (AcceptFriendResponse), WebsiteVisitRequest,
 * FriendListRequest and FriendSearchRequest (FriendListResponse), MyNewsRequest; the pushes are
 * those of FriendAddMessage (24), SysMessage (100) and the own data (101). Friendships and
 * invitations live in ServerState; the news is read from the replies others made to the user's
 * posts. Website visits are counted here, per server.
 */
public class UserArea {
    /** Error of an AcceptInviteRequest when there is no such invitation. */
    public static final int NO_INVITATION = 50;
    /** Content ids: a post's number times FLOORS plus the floor (the client's Content.FLOORS). */
    private static final long FLOORS = 100000L;

    private final CommunityServer server;
    /** User id to the visits of that user's website. */
    private final Map<Long, AtomicInteger> visits = new ConcurrentHashMap<>();

    private UserArea(CommunityServer server) {
        this.server = server;
    }

    public static void register(CommunityServer server) {
        UserArea area = new UserArea(server);
        server.state().errorDescriptions.put(NO_INVITATION, "好友邀请已失效");
        server.on(21, area::addFriend);
        server.on(23, area::acceptInvite);
        server.on(701, area::visitWebsite);
        server.on(30, area::friendList);
        server.on(702, area::search);
        server.on(703, area::news);
    }

    /** Puts the caller among the invited user's pending requests and tells the invited user. */
    private JSONObject addFriend(Call call) throws Exception {
        long userId = call.requireUser();
        long invited = call.body.getLong("userId");
        ServerState state = call.state();
        state.user(invited);
        if (invited == userId) {
            throw new ServerError(ServerError.BAD_REQUEST);
        }
        if (!ServerState.setOf(state.friends, userId).contains(invited)) {
            ServerState.setOf(state.friendRequests, invited).add(userId);
            LoginArea.pushSelfData(server, invited);
            server.push(invited, 100, ServerState.object("code", 1));
        }
        return new JSONObject();
    }

    /** Makes the caller and the inviting user friends, and tells the inviting user (24, 100). */
    private JSONObject acceptInvite(Call call) throws Exception {
        long userId = call.requireUser();
        long inviter = call.body.getLong("userId");
        ServerState state = call.state();
        synchronized (state) {
            if (!ServerState.setOf(state.friendRequests, userId).remove(inviter)) {
                throw new ServerError(NO_INVITATION);
            }
            ServerState.setOf(state.friendRequests, inviter).remove(userId);
            ServerState.setOf(state.friends, userId).add(inviter);
            ServerState.setOf(state.friends, inviter).add(userId);
        }
        server.push(inviter, 24, ServerState.object("friend", state.user(userId)));
        server.push(inviter, 100, ServerState.object("code", 2));
        return ServerState.object("result", 0, "userId", inviter);
    }

    private JSONObject visitWebsite(Call call) throws Exception {
        call.requireUser();
        long userId = call.body.getLong("userId");
        call.state().user(userId);
        visits.computeIfAbsent(userId, id -> new AtomicInteger()).incrementAndGet();
        return new JSONObject();
    }

    /** The user's friends, as Friend JSON (the user JSON holds the account). */
    private JSONObject friendList(Call call) throws Exception {
        call.requireUser();
        ServerState state = call.state();
        long userId = call.body.getLong("userId");
        state.user(userId);
        JSONArray friends = new JSONArray();
        for (long id : ServerState.setOf(state.friends, userId)) {
            friends.put(state.user(id));
        }
        return ServerState.object("friends", friends);
    }

    /** Every user but the caller whose nickname holds the text. */
    private JSONObject search(Call call) throws Exception {
        long userId = call.requireUser();
        String name = call.body.getString("name");
        JSONArray found = new JSONArray();
        for (JSONObject user : call.state().users.values()) {
            if (user.getLong("id") != userId && user.optString("name").contains(name)) {
                found.put(user);
            }
        }
        return ServerState.object("friends", found);
    }

    /**
     * The replies others made to the caller's posts, newest first, as MyNewsItem JSON; the caller's
     * unread count goes back to 0.
     */
    private JSONObject news(Call call) throws Exception {
        long userId = call.requireUser();
        ServerState state = call.state();
        List<JSONObject> replies = new ArrayList<>();
        for (JSONObject reply : state.replies.values()) {
            long replyId = reply.getLong("id");
            JSONObject post = state.posts.get(replyId - replyId % FLOORS);
            if (post != null && post.optLong("authorId") == userId && reply.optLong("authorId") != userId
                    && reply.optInt("deleted") == 0) {
                replies.add(reply);
            }
        }
        replies.sort((a, b) -> a.optLong("createTime") != b.optLong("createTime")
                ? Long.compare(b.optLong("createTime"), a.optLong("createTime"))
                : Long.compare(b.optLong("id"), a.optLong("id")));
        JSONArray news = new JSONArray();
        for (JSONObject reply : replies) {
            long replyId = reply.getLong("id");
            JSONObject post = state.posts.get(replyId - replyId % FLOORS);
            news.put(ServerState.object(
                    "postContent", post.optString("text"),
                    "postImages", post.optJSONArray("images"),
                    "replyName", reply.optString("authorName"),
                    "replyContent", reply.optString("text"),
                    "replyImages", reply.optJSONArray("images")));
        }
        synchronized (state) {
            state.user(userId).put("unreadCount", 0);
        }
        return ServerState.object("news", news);
    }
}
