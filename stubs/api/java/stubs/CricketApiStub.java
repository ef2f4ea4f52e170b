// Stand-in for the cricket data web API that the app reads over plain http:// (it can't be reached
// here). A small local HTTP server: the JVM settings http.proxyHost/http.proxyPort point the app's
// HTTP (Volley and Glide) at it, so every request arrives with its absolute URL, and it answers with
// the JSON stored under that URL in a data file, read afresh for each request; a stored
// "data:<type>;base64,..." string is served as that file (flag and face images); a URL it doesn't
// hold gets 404.
package stubs;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;

public class CricketApiStub {

    private final HttpServer server;

    /** Starts on a free port of this machine and points the JVM's http proxy settings at it. */
    public static CricketApiStub start(final Path data) throws Exception {
        return new CricketApiStub(data);
    }

    private CricketApiStub(final Path data) throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            URI uri = exchange.getRequestURI();
            String url = uri.isAbsolute() ? uri.toString()
                    : "http://" + exchange.getRequestHeaders().getFirst("Host") + uri;
            byte[] body = new byte[0];
            String type = "application/json";
            int status = 404;
            try {
                JSONObject all = new JSONObject(new String(Files.readAllBytes(data), StandardCharsets.UTF_8));
                Object value = all.opt(url);
                if (value != null) {
                    status = 200;
                    String text = String.valueOf(value);
                    if (text.startsWith("data:") && text.contains(";base64,")) {
                        type = text.substring(5, text.indexOf(';'));
                        body = Base64.getDecoder().decode(text.substring(text.indexOf(',') + 1));
                    } else {
                        body = text.getBytes(StandardCharsets.UTF_8);
                    }
                }
            } catch (Exception e) {
                status = 500;
                body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
            }
            exchange.getResponseHeaders().set("Content-Type", type);
            exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    public void stop() {
        server.stop(0);
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }
}
