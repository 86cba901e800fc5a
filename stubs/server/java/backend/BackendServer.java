/*
 * Binds an HttpServer to loopback with four daemon worker threads, then builds the instance, which
 * loads the Store with the /files/ base URL and fills one dispatch table from every area; the
 * socket is bound first so that baseUrl() knows the port. Each envelope POST is parsed with Gson
 * and routed by "interfaceType_dataType", and the endpoint runs while the Store's monitor is held,
 * so envelope answers run one at a time. Success and Failure both answer 200 JSON, with Failure
 * carrying its own result code, message and data. BadRequest gives a plain-text 400 and any other
 * RuntimeException a plain-text 500.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.torratra.http.request.CommonRequest;
import com.torratra.http.response.CommonResponse;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The backend replacement: a small HTTP server on loopback that answers the app's envelope at
 * /dataNotify (and at /notify, where the app asks for that address) from in-memory state
 * (Store), takes uploads at /upload, serves them at /files/ and serves the two web pages under
 * /system/.
 */
public class BackendServer {

    static final Logger LOG = Logger.getLogger("backend");

    /** The envelope areas; a new area is one more entry here. */
    private static final Area[] AREAS = {
            new UserEndpoints(),
            new GeoEndpoints(),
            new SystemEndpoints(),
            new UploadEndpoints(),
            new ChannelEndpoints(),
            new MessageEndpoints(),
            new CastEndpoints(),
            new SocialEndpoints(),
    };

    private final HttpServer http;
    private final ExecutorService executor;
    private final Store store;
    private final Map<String, Endpoint> table;
    private final Gson gson = new Gson();

    private BackendServer(HttpServer http, ExecutorService executor) throws IOException {
        this.http = http;
        this.executor = executor;
        this.store = Store.load(baseUrl() + "files/");
        this.table = new HashMap<String, Endpoint>();
        for (Area area : AREAS) {
            area.register(table);
        }
    }

    /** Starts the server on 127.0.0.1; port 0 takes a free port. */
    public static BackendServer start(int port) throws IOException {
        HttpServer http = HttpServer.create(
                new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        ExecutorService executor = Executors.newFixedThreadPool(4, new ThreadFactory() {
            private int count;

            @Override
            public synchronized Thread newThread(Runnable r) {
                Thread thread = new Thread(r, "backend-" + (++count));
                thread.setDaemon(true);
                return thread;
            }
        });
        http.setExecutor(executor);
        final BackendServer server = new BackendServer(http, executor);
        HttpHandler envelope = new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                server.envelope(exchange);
            }
        };
        http.createContext("/dataNotify", envelope);
        // The app asks for its server address (IF1_1) at the fixed AppConfig.getNotifyUrl().
        http.createContext("/notify", envelope);
        http.createContext("/upload", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                UploadEndpoints.receive(server, exchange);
            }
        });
        http.createContext("/files/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                UploadEndpoints.serve(server, exchange);
            }
        });
        http.createContext("/system/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Pages.serve(server, exchange);
            }
        });
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                reply(exchange, 404, "text/plain", "no such path");
            }
        });
        http.start();
        LOG.info("backend replacement listening at " + server.dataNotifyUrl());
        return server;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** "http://127.0.0.1:<port>/" */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public String dataNotifyUrl() {
        return baseUrl() + "dataNotify";
    }

    /** The state; callers hold its lock while they use it. */
    public Store store() {
        return store;
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /** Answers one POSTed envelope. */
    private void envelope(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (!"/dataNotify".equals(path) && !"/notify".equals(path)) {
            reply(exchange, 404, "text/plain", "no such path");
            return;
        }
        if (!"POST".equals(exchange.getRequestMethod())) {
            reply(exchange, 405, "text/plain", "POST the request envelope here");
            return;
        }
        String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
        CommonRequest request;
        try {
            request = gson.fromJson(body, CommonRequest.class);
        } catch (JsonParseException e) {
            request = null;
        }
        if (request == null || request.getInterfaceType() == null) {
            reply(exchange, 400, "text/plain", "the body is not a request envelope");
            return;
        }
        String name = request.getInterfaceType() + "_" + request.getDataType();
        Endpoint endpoint = table.get(name);
        if (endpoint == null) {
            LOG.warning(name + " is not served");
            reply(exchange, 404, "text/plain", name + " is not served");
            return;
        }
        CommonResponse response = new CommonResponse();
        try {
            synchronized (store) {
                Object data = endpoint.answer(new Call(this, store, request));
                response.setResultCode("0");
                response.setResultMsg("成功");
                response.setResponseData(data);
            }
        } catch (Failure f) {
            LOG.info(name + " -> " + f.resultCode + " " + f.getMessage());
            response.setResultCode(f.resultCode);
            response.setResultMsg(f.getMessage());
            response.setResponseData(f.data);
        } catch (BadRequest e) {
            LOG.info(name + " refused: " + e.getMessage());
            reply(exchange, 400, "text/plain", e.getMessage());
            return;
        } catch (RuntimeException e) {
            LOG.log(Level.WARNING, name + " failed", e);
            reply(exchange, 500, "text/plain", String.valueOf(e));
            return;
        }
        reply(exchange, 200, "application/json", gson.toJson(response));
    }

    /** The text goes out in UTF-8, which the content type names. */
    static void reply(HttpExchange exchange, int status, String contentType, String text)
            throws IOException {
        reply(exchange, status, contentType + ";charset=UTF-8", text.getBytes(StandardCharsets.UTF_8));
    }

    static void reply(HttpExchange exchange, int status, String contentType, byte[] bytes)
            throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        OutputStream out = exchange.getResponseBody();
        try {
            out.write(bytes);
        } finally {
            out.close();
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] chunk = new byte[8192];
            int n;
            while ((n = in.read(chunk)) != -1) {
                buf.write(chunk, 0, n);
            }
            return buf.toByteArray();
        } finally {
            in.close();
        }
    }

    /** The parameters of a raw query string, decoded; empty for none. */
    static Map<String, String> query(String raw) throws UnsupportedEncodingException {
        Map<String, String> params = new HashMap<String, String>();
        if (raw == null) {
            return params;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return params;
    }

    /** Runs the server on the given port (default 8080) until the process is ended. */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        BackendServer server = start(port);
        System.out.println(server.dataNotifyUrl());
        new CountDownLatch(1).await();
    }
}
