/*
 * Stands in for the app's backend (the PHP, Java gateway, pay, log and share API hosts), which can't be had.
 * An HTTP server on 127.0.0.1 that stores what the app sends and answers from what it stored, in the envelope
 * the app parses: {"status": int, "msg": string, "data": ...}; status < 0 is a failure, -10 an expired token.
 */
package com.zalmelin.stub.server;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

public class StubServer {

    /**
     * The app's base addresses, as UrlAddress.setDebug maps them onto the saved address: the first label of
     * each host becomes the first path segment (online and test hosts alike), the host's own path follows.
     */
    public static final String PHP = "php/";
    public static final String PHP_V2 = "v2/";
    public static final String PHP_V4 = "v4/";
    public static final String PAY = "pay/";
    public static final String JAVA = "proxy/zuul/reader/";
    public static final String COMPONENT = "proxy/zuul/";
    public static final String LOG_COMPONENT = "proxy/zuul/ReaderLog/";
    public static final String BXLOG = "bxlog/";

    private static final Map<String, String> HOSTS = new HashMap<>();

    static {
        HOSTS.put("api2", PHP);
        HOSTS.put("testapi2", PHP);
        HOSTS.put("v2", PHP_V2);
        HOSTS.put("v2testbeta", PHP_V2);
        HOSTS.put("apph", PHP_V4);
        HOSTS.put("devapph", PHP_V4);
        HOSTS.put("pay", PAY);
        HOSTS.put("testpay", PAY);
        HOSTS.put("proxy", "proxy/");
        HOSTS.put("uatproxy", "proxy/");
        HOSTS.put("log", BXLOG);
        HOSTS.put("testlog", BXLOG);
        // hosts of web pages only (agreements, welfare, real-name info), served from the store's "pages"
        HOSTS.put("banner", "banner/");
        HOSTS.put("www", "www/");
        HOSTS.put("testbeta", "www/");
    }

    /** One endpoint: returns the envelope's data, or throws Failure for a failing status. */
    public interface Handler {
        Object handle(Request request) throws Failure;
    }

    /** A failing answer: the status and message the app shows. */
    public static class Failure extends Exception {
        public final int status;

        public Failure(int status, String msg) {
            super(msg);
            this.status = status;
        }
    }

    /** An answer that also sets fields beside "data" at the envelope's top level, where the app reads them there. */
    public static class Answer {
        final Object data;
        final JsonObject topLevel;

        public Answer(Object data, JsonObject topLevel) {
            this.data = data;
            this.topLevel = topLevel;
        }
    }

    private static final Gson GSON = new Gson();

    private final Store store;
    private final Map<String, Handler> routes = new HashMap<>();
    private HttpServer server;

    private StubServer(Store store) {
        this.store = store;
        StartEndpoints.register(this);
        UserEndpoints.register(this);
        ReadingEndpoints.register(this);
        ShelfEndpoints.register(this);
        CommentEndpoints.register(this);
        MessageEndpoints.register(this);
        WalletEndpoints.register(this);
        CommunityEndpoints.register(this);
        WriteEndpoints.register(this);
        ShareEndpoints.register(this);
        HomeEndpoints.register(this);
        SearchEndpoints.register(this);
        EventEndpoints.register(this);
    }

    /** Starts on 127.0.0.1; port 0 takes a free one. The store starts empty. */
    public static StubServer start(int port) throws IOException {
        return start(port, null);
    }

    /** Starts on 127.0.0.1 with the store loaded from a JSON data file (may be null). */
    public static StubServer start(int port, File dataFile) throws IOException {
        StubServer stub = new StubServer(Store.load(dataFile));
        stub.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        stub.server.createContext("/", stub::serve);
        stub.server.start();
        return stub;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** The address to save as the app's server setting. */
    public String getAddress() {
        return "http://127.0.0.1:" + getPort();
    }

    public Store getStore() {
        return store;
    }

    public void stop() {
        server.stop(0);
    }

    /** Adds an endpoint: base is one of the constants above, path as the app appends it. */
    public void on(String base, String path, Handler handler) {
        if (routes.put(base + path, handler) != null) {
            throw new IllegalStateException("registered twice: " + base + path);
        }
    }

    /**
     * Saves the server setting as EditorIpActivity does (prefs "ip_config", key "ip_address", address + "/").
     * UrlAddress.setDebug applies it: at start through InitUtils.setDebug, or when called again.
     */
    public static void pointApp(Context context, String address) {
        context.getSharedPreferences("ip_config", Context.MODE_PRIVATE).edit()
                .putString("ip_address", address + "/").commit();
    }

    private void serve(HttpExchange exchange) throws IOException {
        JsonObject body;
        String path = exchange.getRequestURI().getRawPath().substring(1);
        int slash = path.indexOf('/');
        String base = slash < 0 ? null : HOSTS.get(path.substring(0, slash));
        Handler handler = base == null ? null : routes.get(base + path.substring(slash + 1));
        JsonObject picture = path.startsWith("pictures/") ? store.find("pictures", "name", path.substring(9)) : null;
        // a web page of the store's "pages" ({path under its host, html}), e.g. the community rules
        JsonObject page = base == null ? null : store.find("pages", "path", path.substring(slash + 1));
        if (picture != null || page != null) {
            // a picture that an endpoint kept ({name, bytes in Base64}), served at its address
            byte[] bytes = picture != null ? Base64.getDecoder().decode(picture.get("bytes").getAsString())
                    : page.get("html").getAsString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", picture != null ? "image/jpeg" : "text/html;charset=utf-8");
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
            return;
        }
        if (handler == null) {
            System.err.println("stub server: not served: " + exchange.getRequestMethod() + " /" + path);
            body = envelope(-404, "not served: /" + path);
        } else {
            try {
                Request request = new Request(exchange, store);
                synchronized (store) {
                    body = envelope(1, "成功");
                    Object data = StartEndpoints.outdated(store, request);
                    data = data != null ? data : handler.handle(request);
                    if (data instanceof Answer) {
                        for (Map.Entry<String, JsonElement> e : ((Answer) data).topLevel.entrySet()) {
                            body.add(e.getKey(), e.getValue());
                        }
                        data = ((Answer) data).data;
                    }
                    if (data != null) {
                        body.add("data", GSON.toJsonTree(data));
                    }
                }
            } catch (Failure f) {
                body = envelope(f.status, f.getMessage());
            } catch (RuntimeException e) {
                e.printStackTrace();
                body = envelope(-500, String.valueOf(e));
            }
        }
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static JsonObject envelope(int status, String msg) {
        JsonObject body = new JsonObject();
        body.addProperty("status", status);
        body.addProperty("msg", msg);
        return body;
    }
}
