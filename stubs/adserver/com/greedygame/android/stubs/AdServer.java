/*
 * Stand-in for the ad server, for tests and examples: a small HTTP server on 127.0.0.1 at a free
 * port that serves a folder. "campaign" answers the folder's campaign.json with every {server}
 * replaced by the server's base address, or 404 where there is none; any other path answers the
 * file of that name, or 200 with an empty body (events, trackers). It records every request.
 */
package com.greedygame.android.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdServer {

    /**
     * A request as the server saw it: method, path with query, and headers with lower-case names.
     */
    public static class Request {
        public final String method;
        public final String path;
        public final Map<String, String> headers = new HashMap<>();

        Request(HttpExchange exchange) {
            method = exchange.getRequestMethod();
            path = exchange.getRequestURI().toString();
            for (Map.Entry<String, List<String>> header : exchange.getRequestHeaders().entrySet()) {
                headers.put(header.getKey().toLowerCase(), header.getValue().get(0));
            }
        }
    }

    public final List<Request> requests = Collections.synchronizedList(new ArrayList<Request>());
    private final File mFolder;
    private final HttpServer mServer;

    public AdServer(File folder) throws IOException {
        mFolder = folder;
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        mServer.createContext("/", this::handle);
        mServer.start();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort() + "/";
    }

    /**
     * @return the requests whose path with query starts with the prefix, e.g. "/event?"
     */
    public List<Request> requestsTo(String prefix) {
        List<Request> found = new ArrayList<>();
        synchronized (requests) {
            for (Request request : requests) {
                if (request.path.startsWith(prefix)) {
                    found.add(request);
                }
            }
        }
        return found;
    }

    public void stop() {
        mServer.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        requests.add(new Request(exchange));
        String name = exchange.getRequestURI().getPath().substring(1);
        int status = 200;
        byte[] body = new byte[0];
        if (name.equals("campaign")) {
            File campaign = new File(mFolder, "campaign.json");
            if (campaign.isFile()) {
                String text = new String(Files.readAllBytes(campaign.toPath()), StandardCharsets.UTF_8);
                body = text.replace("{server}", baseUrl()).getBytes(StandardCharsets.UTF_8);
            } else {
                status = 404;
            }
        } else if (new File(mFolder, name).isFile()) {
            body = Files.readAllBytes(new File(mFolder, name).toPath());
        }
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
