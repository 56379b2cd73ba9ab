// Stand-in for the bank's backend (not available here): a small HTTP server on 127.0.0.1 that answers the
// app's form posts with JSON computed from the request and its in-memory state (see State and the *Api classes).
package com.sybero.stub;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;

public class StubServer {
    public static final int DEFAULT_PORT = 8090;
    public static final String SESSION_COOKIE = "JSESSIONID";

    /** One call of the app: its path, form fields, uploaded files and session. */
    public static class Call {
        public final String path;
        public final Map<String, String> params = new LinkedHashMap<>();
        public final Map<String, byte[]> files = new LinkedHashMap<>();
        public final Map<String, String> fileNames = new LinkedHashMap<>();
        public String sessionId;
        public JsonObject user;
        /** Set by a handler to start a new session (login). */
        String newSession;

        Call(String path) {
            this.path = path;
        }

        public String p(String name) {
            String v = params.get(name);
            return v == null ? "" : v;
        }

        public int intParam(String name, int dflt) {
            try {
                return Integer.parseInt(p(name).trim());
            } catch (NumberFormatException e) {
                return dflt;
            }
        }
    }

    /** What a handler gives back: JSON, or raw bytes with a content type, or an HTTP status. */
    public static class Reply {
        final int status;
        final byte[] body;
        final String type;

        Reply(int status, byte[] body, String type) {
            this.status = status;
            this.body = body;
            this.type = type;
        }

        public static Reply bytes(byte[] body, String type) {
            return new Reply(200, body, type);
        }

        /** Volley reads a body on every reply, so an error status carries its number as text. */
        public static Reply status(int status) {
            return new Reply(status, String.valueOf(status).getBytes(StandardCharsets.UTF_8), "text/plain");
        }

        public static Reply html(String text) {
            return new Reply(200, text.getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8");
        }
    }

    public interface Handler {
        /** Returns a JsonElement, a Reply or a String (sent as JSON text). */
        Object handle(Call call) throws Exception;
    }

    private final Map<String, Handler> routes = new java.util.concurrent.ConcurrentHashMap<>();
    private final Map<String, Boolean> loginRequired = new java.util.concurrent.ConcurrentHashMap<>();
    public State state;
    private HttpServer server;
    private static StubServer running;

    public StubServer(State state) {
        this.state = state;
        registerAll();
    }

    /** One class an area; each handler keeps the state it was registered with. */
    private void registerAll() {
        routes.clear();
        loginRequired.clear();
        StartApi.register(this);
        AccountApi.register(this);
        LoanApi.register(this);
        DepositApi.register(this);
        MarketApi.register(this);
        NewsApi.register(this);
        WorkbenchApi.register(this);
        SanquanApi.register(this);
    }

    /** Starts the tests' next case from the seed again. */
    public void reset() throws IOException {
        synchronized (this) {
            String base = state.base;
            State fresh = State.fromSeed();
            fresh.base = base;
            state = fresh;
            registerAll();
        }
    }

    /** The handler registered for path, or null: an area may answer part of another area's call. */
    Handler route(String path) {
        return routes.get(path);
    }

    boolean needsLogin(String path) {
        return loginRequired.containsKey(path);
    }

    /** A public call. */
    public void on(String path, Handler h) {
        routes.put(path, h);
    }

    /** A call that needs a session: without one the answer is HTTP 401, and the app logs in again. */
    public void onUser(String path, Handler h) {
        routes.put(path, h);
        loginRequired.put(path, true);
    }

    public StubServer start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::serve);
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.start();
        state.base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        return this;
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            ((java.util.concurrent.ExecutorService) server.getExecutor()).shutdownNow();
        }
    }

    /**
     * The server the tests share: started once on the port that base_url names. A test class with a graphics mode
     * of its own runs in another Robolectric sandbox, with its own copy of this class: the copy that holds the port
     * leaves a way to stop its server in the system properties, which all copies see.
     */
    public static synchronized StubServer shared() throws IOException {
        if (running == null) {
            Object holder = System.getProperties().get(PORT_HOLDER);
            if (holder instanceof Runnable) {
                ((Runnable) holder).run();
            }
            // another test run on this machine may hold the port for a while: wait for it
            for (int tries = 0; running == null; tries++) {
                try {
                    running = new StubServer(State.fromSeed()).start(DEFAULT_PORT);
                } catch (java.net.BindException e) {
                    if (tries > 600) {
                        throw e;
                    }
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException ie) {
                        throw new IOException(ie);
                    }
                }
            }
            System.getProperties().put(PORT_HOLDER, (Runnable) StubServer::release);
        }
        return running;
    }

    private static final String PORT_HOLDER = "com.sybero.stub.portHolder";

    private static synchronized void release() {
        if (running != null) {
            running.stop();
            AccountApi.Relay.release();
            running = null;
        }
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        new StubServer(State.fromSeed()).start(port);
        System.out.println("stub server on http://127.0.0.1:" + port + "/");
    }

    // ---- JSON helpers for the handlers

    public static JsonObject ok() {
        JsonObject o = new JsonObject();
        o.addProperty("success", true);
        o.addProperty("responseCode", 0);
        return o;
    }

    public static JsonObject ok(JsonElement data) {
        JsonObject o = ok();
        o.add("data", data);
        return o;
    }

    public static JsonObject fail(int code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("success", false);
        o.addProperty("responseCode", code);
        o.addProperty("msg", msg);
        o.addProperty("message", msg);
        return o;
    }

    // ---- HTTP

    private void serve(HttpExchange ex) throws IOException {
        try {
            // java.net.URI reads a path that starts with "//" (base_url + "/mobile/x") as authority "mobile", path "/x"
            java.net.URI uri = ex.getRequestURI();
            String path = ((uri.getAuthority() == null ? "" : "/" + uri.getAuthority()) + uri.getPath()).replaceAll("^/+", "");
            Call call = new Call(path);
            parseQuery(ex.getRequestURI().getRawQuery(), call.params);
            byte[] body = readAll(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/form-data")) {
                Multipart.parse(body, type, call);
            } else if (body.length > 0) {
                parseQuery(new String(body, StandardCharsets.UTF_8), call.params);
            }
            String cookie = ex.getRequestHeaders().getFirst("Cookie");
            if (cookie != null) {
                for (String part : cookie.split(";")) {
                    String[] kv = part.trim().split("=", 2);
                    if (kv.length == 2 && kv[0].equals(SESSION_COOKIE)) {
                        call.sessionId = kv[1];
                    }
                }
            }
            Reply reply;
            State state = this.state;
            synchronized (state) {
                call.user = state.userOfSession(call.sessionId);
                Handler h = routes.get(path);
                if (h == null) {
                    h = state.staticHandler(path);
                }
                if (h == null) {
                    reply = Reply.status(404);
                } else if (loginRequired.containsKey(path) && call.user == null) {
                    reply = Reply.status(401);
                } else {
                    reply = toReply(h.handle(call));
                }
                state.log(path, call.params);
            }
            if (call.newSession != null) {
                ex.getResponseHeaders().add("Set-Cookie", SESSION_COOKIE + "=" + call.newSession + "; Path=/");
            }
            ex.getResponseHeaders().add("Content-Type", reply.type);
            ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
            if (reply.body.length > 0) {
                try (OutputStream os = ex.getResponseBody()) {
                    os.write(reply.body);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            byte[] msg = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(500, msg.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(msg);
            }
        } finally {
            ex.close();
        }
    }

    private static Reply toReply(Object r) {
        if (r instanceof Reply) {
            return (Reply) r;
        }
        String text = r instanceof JsonElement ? new Gson().toJson((JsonElement) r) : String.valueOf(r);
        return new Reply(200, text.getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
    }

    /** Starts a session for the account with this mobile and sets its cookie on the reply. */
    public static void login(Call call, State state, String mobile) {
        String sid = UUID.randomUUID().toString().replace("-", "");
        state.sessions.put(sid, mobile);
        call.newSession = sid;
        call.sessionId = sid;
        call.user = state.users.get(mobile);
    }

    static void parseQuery(String q, Map<String, String> into) {
        if (q == null || q.isEmpty()) {
            return;
        }
        for (String pair : q.split("&")) {
            String[] kv = pair.split("=", 2);
            try {
                into.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            } catch (IllegalArgumentException | java.io.UnsupportedEncodingException e) {
                into.put(kv[0], kv.length > 1 ? kv[1] : "");
            }
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
