package eplayserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The community dialog's home: the home page (41) and the tab switch (40). The bodies are those
 * documented on the client's HomePageRequest, HomePageResponse and TabSwitchMessage. The home
 * page's top posts are the most liked posts (newest first among equals), its bottom banner the
 * newest posts, at most {@link #BANNER_SIZE} each; its version is a hash of both lists, so it
 * changes whenever what they show does. Tab counts are kept here, per server.
 */
public class HomeArea {
    static final int BANNER_SIZE = 4;

    /** User id to the number of times that user opened each tab, "tab" to count. */
    private final Map<Long, Map<Integer, Integer>> tabs = new ConcurrentHashMap<>();

    public static void register(CommunityServer server) {
        HomeArea area = new HomeArea();
        server.on(40, area::tabSwitch);
        server.on(41, HomeArea::homePage);
    }

    private JSONObject tabSwitch(Call call) throws Exception {
        long userId = call.requireUser();
        tabs.computeIfAbsent(userId, id -> new ConcurrentHashMap<>()).merge(call.body.getInt("tab"), 1, Integer::sum);
        return new JSONObject();
    }

    /** The page, or only its version when the client's cached page is the current one. */
    private static JSONObject homePage(Call call) throws Exception {
        call.requireUser();
        List<JSONObject> posts = new ArrayList<>();
        for (JSONObject post : call.state().posts.values()) {
            if (post.optInt("deleted") == 0) {
                posts.add(post);
            }
        }
        posts.sort((a, b) -> Long.compare(b.optLong("id"), a.optLong("id")));
        JSONArray bottom = new JSONArray(posts.subList(0, Math.min(BANNER_SIZE, posts.size())));
        posts.sort((a, b) -> Integer.compare(b.optInt("likeCount"), a.optInt("likeCount")));
        JSONArray top = new JSONArray(posts.subList(0, Math.min(BANNER_SIZE, posts.size())));
        long version = (top.toString() + bottom.toString()).hashCode() & 0x7fffffffL;
        if (call.body.getLong("version") == version) {
            return ServerState.object("result", 0, "version", version);
        }
        return ServerState.object("result", 0, "version", version, "topBannerPosts", top, "bottomBannerPosts", bottom);
    }
}
