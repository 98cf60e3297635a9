package eplayserver;

import org.json.JSONObject;

/** One request as a handler sees it: its type, token, body and the user the token names (0 if none). */
public final class Call {
    public final CommunityServer server;
    public final int type;
    public final String token;
    public final JSONObject body;
    public final long userId;

    Call(CommunityServer server, int type, String token, JSONObject body, long userId) {
        this.server = server;
        this.type = type;
        this.token = token;
        this.body = body;
        this.userId = userId;
    }

    public ServerState state() {
        return server.state();
    }

    /** The caller's user id; answers with error NOT_LOGGED_IN when the token names nobody. */
    public long requireUser() throws ServerError {
        if (userId == 0) {
            throw new ServerError(ServerError.NOT_LOGGED_IN);
        }
        return userId;
    }
}
