/*
 * Stand-in for the feed sites and their image hosts, which cannot be reached from here. A small
 * HTTP server on 127.0.0.1: the app's own HttpURLConnection reaches it through the standard Java
 * proxy settings, and it answers each request with the file under stubs/sites/<host><path>, or 404
 * when there is none.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class FeedSite {
    /** Every URL asked for, in order. */
    public final List<String> requests = new CopyOnWriteArrayList<String>();
    private final File root;
    private final HttpServer server;

    public FeedSite(File root) throws IOException {
        this.root = root;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::serve);
        server.start();
    }

    /** Starts the stand-in on the project's stubs/sites and points the JVM's HTTP proxy at it. */
    public static FeedSite startAsProxy() throws IOException {
        FeedSite site = new FeedSite(new File("stubs/sites"));
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(site.server.getAddress().getPort()));
        return site;
    }

    private void serve(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        String host = uri.getHost() != null ? uri.getHost() : exchange.getRequestHeaders().getFirst("Host");
        requests.add("http://" + host + uri.getRawPath());
        File file = new File(root, host + uri.getPath());
        if (file.isFile()) {
            byte[] body = Files.readAllBytes(file.toPath());
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        } else {
            exchange.sendResponseHeaders(404, -1);
        }
        exchange.close();
    }

    public void stop() {
        server.stop(0);
    }
}
