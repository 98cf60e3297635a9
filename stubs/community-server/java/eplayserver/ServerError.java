package eplayserver;

/**
 * Thrown by a handler to answer with an error code instead of a body. The codes have texts in the
 * error description file (ServerState.errorDescriptions); an area adds its own codes there.
 */
public class ServerError extends Exception {
    public static final int UNKNOWN_TYPE = 1;
    public static final int NOT_LOGGED_IN = 2;
    public static final int BAD_REQUEST = 3;
    public static final int NOT_FOUND = 4;
    public static final int FORBIDDEN = 5;

    public final int code;

    public ServerError(int code) {
        super("error " + code);
        this.code = code;
    }
}
