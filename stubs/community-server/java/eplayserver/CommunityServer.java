// Stand-in for the community server that the ePlay client talks to: plain Java, loopback only,
// state in memory.
package eplayserver;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The community server replacement.
 *
 * <p>Wire format (shared with the client's Connector): every frame is a 4-byte big-endian length
 * followed by that many bytes of UTF-8 JSON. The client sends
 * {"type": T, "token": "login token or empty", "body": {...}} and gets back one frame
 * {"type": T, "requestId": T, "error": 0 or a code, "body": {...}}. Pushes are frames of the same
 * shape, sent unasked to the connections that subscribed with a type {@link #TYPE_POLL} frame
 * carrying a valid token (the client's PollThread does that).
 *
 * <p>Extension API: each area of requests is a class with a
 * {@code static void register(CommunityServer server)} that calls {@link #on(int, Handler)} once
 * per request type it answers (and may put its error descriptions into {@link #state()}). The areas
 * are listed in one place, {@link #AREAS}: add yours there. A handler gets a {@link Call} (type,
 * token, body, the caller's user id) and returns the reply body, or throws {@link ServerError} to
 * answer with an error code. All data lives in {@link ServerState}; {@link #push(long, int,
 * JSONObject)} sends a push to a user, {@link #imageUrl(String)} gives the HTTP address of an
 * image stored with {@link ServerState#addImage(byte[], String)}.
 *
 * <p>Run: {@code java -cp <android-all.jar>:<classes> eplayserver.CommunityServer [port [httpPort]]}
 * (0 or no argument picks a free port); it prints the ports it listens on. In-process (tests):
 * {@code int[] ports = CommunityServer.start(0);} then {@code CommunityServer.stop()}. A test
 * makes a request type answer an error by registering a handler that throws ServerError (wrapping
 * {@link #handler(int)} to switch back), and brings a stopped server back with
 * {@code start(port, 0, state)}.
 */
public class CommunityServer {

    /** Type of the frame with which a client subscribes its connection to its user's pushes. */
    public static final int TYPE_POLL = 0;

    /** Every area's register method, in the order they run. Add a line for a new area here. */
    private static final Area[] AREAS = {
        LoginArea::register,
        ControllerArea::register,
        NewPostArea::register,
        UserArea::register,
        HomeArea::register,
        PostArea::register,
    };

    /** An area's register method. */
    public interface Area {
        void register(CommunityServer server);
    }

    /** Answers one request type: returns the reply body, or throws ServerError for an error reply. */
    public interface Handler {
        JSONObject handle(Call call) throws Exception;
    }

    private static CommunityServer running;

    private final ServerState state;
    private final Map<Integer, Handler> handlers = new ConcurrentHashMap<>();
    /** Subscribed push connections per user id. */
    private final Map<Long, List<Peer>> pushPeers = new ConcurrentHashMap<>();
    private final List<Peer> peers = new CopyOnWriteArrayList<>();
    private ServerSocket serverSocket;
    private HttpServer httpServer;
    private volatile boolean stopped;

    public CommunityServer() {
        this(new ServerState());
    }

    /** A server that answers from the given state, e.g. that of a server stopped before (a restart). */
    public CommunityServer(ServerState state) {
        this.state = state;
        for (Area area : AREAS) {
            area.register(this);
        }
    }

    /** Registers the handler of a request type; a later call for the same type replaces it. */
    public void on(int type, Handler handler) {
        handlers.put(type, handler);
    }

    /** The handler that answers a request type now, or null; a test may wrap it and register the wrapper with on(). */
    public Handler handler(int type) {
        return handlers.get(type);
    }

    public ServerState state() {
        return state;
    }

    /** How many client connections are open. */
    public int connectionCount() {
        return peers.size();
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    public int getHttpPort() {
        return httpServer.getAddress().getPort();
    }

    /** The address under which the HTTP server serves an image stored in the state. */
    public String imageUrl(String imageId) {
        return "http://127.0.0.1:" + getHttpPort() + "/images/" + imageId;
    }

    /** Starts one server on loopback (0 picks a free port) and returns {port, httpPort}. */
    public static synchronized int[] start(int port) throws IOException {
        return start(port, 0);
    }

    public static synchronized int[] start(int port, int httpPort) throws IOException {
        return start(port, httpPort, new ServerState());
    }

    /**
     * Starts one server that answers from the given state: CommunityServer.stop() and then this
     * with the stopped server's port and state() bring the same server back (its users, posts and
     * login tokens kept).
     */
    public static synchronized int[] start(int port, int httpPort, ServerState state) throws IOException {
        stop();
        CommunityServer server = new CommunityServer(state);
        server.listen(port, httpPort);
        running = server;
        return new int[] { server.getPort(), server.getHttpPort() };
    }

    /** The server that start() runs, or null. */
    public static synchronized CommunityServer get() {
        return running;
    }

    public static synchronized void stop() {
        if (running != null) {
            running.close();
            running = null;
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        int httpPort = args.length > 1 ? Integer.parseInt(args[1]) : 0;
        int[] ports = start(port, httpPort);
        System.out.println("community server listening on 127.0.0.1:" + ports[0]
                + ", images on http://127.0.0.1:" + ports[1] + "/images/");
    }

    /** Binds both ports on loopback and starts accepting. */
    public void listen(int port, int httpPort) throws IOException {
        InetAddress loopback = InetAddress.getLoopbackAddress();
        serverSocket = new ServerSocket(port, 50, loopback);
        httpServer = HttpServer.create(new InetSocketAddress(loopback, httpPort), 0);
        httpServer.createContext("/images/", exchange -> {
            String id = exchange.getRequestURI().getPath().substring("/images/".length());
            ServerState.Image image = state.getImage(id);
            if (image == null) {
                exchange.sendResponseHeaders(404, -1);
            } else {
                exchange.getResponseHeaders().set("Content-Type", image.mimeType);
                exchange.sendResponseHeaders(200, image.data.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(image.data);
                }
            }
            exchange.close();
        });
        httpServer.start();
        Thread acceptor = new Thread(this::acceptLoop, "community-server-accept");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    public void close() {
        stopped = true;
        try {
            serverSocket.close();
        } catch (IOException e) {
            // already closed
        }
        httpServer.stop(0);
        for (Peer peer : peers) {
            peer.close();
        }
    }

    private void acceptLoop() {
        while (!stopped) {
            try {
                Socket socket = serverSocket.accept();
                Peer peer = new Peer(socket);
                peers.add(peer);
                Thread t = new Thread(() -> serve(peer), "community-server-peer");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                if (!stopped) {
                    System.err.println("accept failed: " + e);
                }
            }
        }
    }

    /** Reads a connection's frames and answers each in turn until the client closes it. */
    private void serve(Peer peer) {
        try {
            while (true) {
                JSONObject frame = peer.read();
                int type = frame.getInt("type");
                String token = frame.optString("token", "");
                JSONObject body = frame.optJSONObject("body");
                Call call = new Call(this, type, token, body != null ? body : new JSONObject(),
                        state.userOfToken(token));
                JSONObject reply = new JSONObject();
                reply.put("type", type);
                reply.put("requestId", type);
                try {
                    JSONObject replyBody;
                    if (type == TYPE_POLL) {
                        subscribe(call.requireUser(), peer);
                        replyBody = new JSONObject();
                    } else {
                        Handler handler = handlers.get(type);
                        if (handler == null) {
                            throw new ServerError(ServerError.UNKNOWN_TYPE);
                        }
                        replyBody = handler.handle(call);
                    }
                    reply.put("error", 0);
                    reply.put("body", replyBody != null ? replyBody : new JSONObject());
                } catch (ServerError e) {
                    reply.put("error", e.code);
                    reply.put("body", new JSONObject());
                } catch (JSONException e) {
                    reply.put("error", ServerError.BAD_REQUEST);
                    reply.put("body", new JSONObject());
                }
                peer.write(reply);
            }
        } catch (EOFException e) {
            // client closed the connection
        } catch (Exception e) {
            if (!stopped) {
                System.err.println("connection dropped: " + e);
            }
        } finally {
            peer.close();
            peers.remove(peer);
            for (List<Peer> list : pushPeers.values()) {
                list.remove(peer);
            }
        }
    }

    private void subscribe(long userId, Peer peer) {
        List<Peer> list = pushPeers.computeIfAbsent(userId, id -> new CopyOnWriteArrayList<>());
        if (!list.contains(peer)) {
            list.add(peer);
        }
    }

    /** Sends a push frame of this type to every subscribed connection of the user. */
    public void push(long userId, int type, JSONObject body) {
        List<Peer> list = pushPeers.get(userId);
        if (list == null) {
            return;
        }
        JSONObject frame = new JSONObject();
        try {
            frame.put("type", type);
            frame.put("requestId", type);
            frame.put("error", 0);
            frame.put("body", body != null ? body : new JSONObject());
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        for (Peer peer : list) {
            try {
                peer.write(frame);
            } catch (IOException e) {
                list.remove(peer);
                peer.close();
            }
        }
    }

    /** Sends a push to every user that has a subscribed connection. */
    public void pushAll(int type, JSONObject body) {
        for (Long userId : pushPeers.keySet()) {
            push(userId, type, body);
        }
    }

    /** One client connection: frames in, frames out (writes are serialised, pushes come from other threads). */
    static final class Peer {
        private final Socket socket;
        private final DataInputStream in;
        private final DataOutputStream out;

        Peer(Socket socket) throws IOException {
            this.socket = socket;
            in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
            out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
        }

        JSONObject read() throws IOException, JSONException {
            int length = in.readInt();
            byte[] data = new byte[length];
            in.readFully(data);
            return new JSONObject(new String(data, StandardCharsets.UTF_8));
        }

        synchronized void write(JSONObject frame) throws IOException {
            byte[] data = frame.toString().getBytes(StandardCharsets.UTF_8);
            out.writeInt(data.length);
            out.write(data);
            out.flush();
        }

        void close() {
            try {
                socket.close();
            } catch (IOException e) {
                // already closed
            }
        }
    }
}
