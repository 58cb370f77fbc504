package co.renvotec.instalogo.rest;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the REST server that RestClient names, which can't be had here. It serves
 * error/addAll under the client's base path: the form or query parameters that were sent come
 * back as the fields of "resultData". Any other path answers 404.
 */
public final class StubRestServer {

    private static final String BASE_PATH = "/diabetes/";

    private final HttpServer server;

    public StubRestServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        JsonObject answer = new JsonObject();
        int status;
        if (path.equals(BASE_PATH + RequestType.ERRORSADD.getUrl())) {
            JsonObject resultData = new JsonObject();
            for (String pairs : new String[] {query, body}) {
                if (pairs == null || pairs.isEmpty()) {
                    continue;
                }
                for (String pair : pairs.split("&")) {
                    String[] kv = pair.split("=", 2);
                    resultData.addProperty(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                            kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
                }
            }
            answer.add("resultData", resultData);
            status = 200;
        } else {
            answer.addProperty("error", "unknown path " + path);
            status = 404;
        }
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
