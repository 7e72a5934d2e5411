/*
 * Stand-in for the online form service that the Pro waitlist posts to, which can't be reached
 * here: an HTTP server on 127.0.0.1 that takes the JSON POST of /submit, answers 200 with a JSON
 * success when access_key is present and email is a well-formed address, 400 with a JSON failure
 * otherwise, and keeps each accepted entry for its caller to read.
 */
package formservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public final class FormService {

    private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");

    public final List<JSONObject> entries = new CopyOnWriteArrayList<>();
    private final HttpServer server;

    public FormService() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/submit", this::submit);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void submit(HttpExchange exchange) throws IOException {
        boolean accepted = false;
        try {
            JSONObject entry = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            accepted = exchange.getRequestMethod().equals("POST") && !entry.optString("access_key").isEmpty()
                    && EMAIL.matcher(entry.optString("email")).matches();
            if (accepted) {
                entries.add(entry);
            }
        } catch (JSONException notJson) {
            // Refused below like any other bad entry.
        }
        byte[] body = (accepted ? "{\"success\":true,\"message\":\"Form submitted\"}"
                : "{\"success\":false,\"message\":\"access_key and a valid email are required\"}")
                .getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(accepted ? 200 : 400, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
