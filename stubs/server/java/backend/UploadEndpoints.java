package backend;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.torratra.http.request.IF2_26GetQiNiuTokenRequest;
import com.torratra.http.response.IF2_26GetQiNiuTokenResponse;

import java.io.IOException;
import java.net.URLConnection;
import java.util.Collections;
import java.util.Map;

/**
 * Uploads in place of the cloud store: IF2_26 hands out an upload token, POST /upload?key=&token=
 * keeps the raw bytes under the key when the token is one it handed out, and GET /files/<key>
 * gives them back.
 */
public class UploadEndpoints implements Area {

    @Override
    public void register(Map<String, Endpoint> table) {
        table.put("IF2_26", this::uploadToken);
    }

    /** IF2_26: a new upload token and the address prefix of uploaded files. */
    private Object uploadToken(Call call) {
        call.data(IF2_26GetQiNiuTokenRequest.class);
        String token = call.store.randomHex(16);
        call.store.uploadTokens.add(token);
        IF2_26GetQiNiuTokenResponse resp = new IF2_26GetQiNiuTokenResponse();
        resp.setToken(token);
        resp.setPreFixUrl(call.store.filesUrl);
        return resp;
    }

    /** POST /upload?key=<key>&token=<token> with the file's bytes as the body. */
    static void receive(BackendServer server, HttpExchange exchange) throws IOException {
        if (!"/upload".equals(exchange.getRequestURI().getPath())) {
            BackendServer.reply(exchange, 404, "text/plain", "no such path");
            return;
        }
        if (!"POST".equals(exchange.getRequestMethod())) {
            BackendServer.reply(exchange, 405, "text/plain", "POST the file here");
            return;
        }
        Map<String, String> query = BackendServer.query(exchange.getRequestURI().getRawQuery());
        String key = query.get("key");
        String token = query.get("token");
        byte[] bytes = BackendServer.readAll(exchange.getRequestBody());
        Store store = server.store();
        Gson gson = new Gson();
        synchronized (store) {
            if (token == null || !store.uploadTokens.contains(token)) {
                BackendServer.reply(exchange, 401, "application/json",
                        gson.toJson(Collections.singletonMap("error", "unknown upload token")));
                return;
            }
            if (key == null || key.isEmpty()) {
                BackendServer.reply(exchange, 400, "application/json",
                        gson.toJson(Collections.singletonMap("error", "no key")));
                return;
            }
            Store.Upload upload = new Store.Upload();
            upload.bytes = bytes;
            upload.contentType = contentType(key);
            store.uploads.put(key, upload);
        }
        BackendServer.LOG.info("stored upload " + key + " (" + bytes.length + " bytes)");
        BackendServer.reply(exchange, 200, "application/json", gson.toJson(Collections.singletonMap("key", key)));
    }

    /** GET /files/<key> */
    static void serve(BackendServer server, HttpExchange exchange) throws IOException {
        if (!"GET".equals(exchange.getRequestMethod())) {
            BackendServer.reply(exchange, 405, "text/plain", "GET files here");
            return;
        }
        String key = exchange.getRequestURI().getPath().substring("/files/".length());
        Store store = server.store();
        Store.Upload upload;
        synchronized (store) {
            upload = store.uploads.get(key);
        }
        if (upload == null) {
            BackendServer.reply(exchange, 404, "text/plain", "no file " + key);
            return;
        }
        BackendServer.reply(exchange, 200, upload.contentType, upload.bytes);
    }

    /** The type the key's extension names, else plain bytes (what the upload stand-in sends). */
    private static String contentType(String key) {
        String guessed = URLConnection.guessContentTypeFromName(key);
        return guessed != null ? guessed : "application/octet-stream";
    }
}
