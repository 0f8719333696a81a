// Stand-in for the app's web server, serving a folder with one sub-folder of PDFs a grade:
// GET getunits.php?grade=G, GET /pdf/G/<file>, POST getadunit.php with the form field flag.
// Run: java stubs/server/UnitServer.java (serves stubs/server/grades on port 8089)
package server;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class UnitServer {

    public static void main(String[] args) throws IOException {
        start(new File("stubs/server/grades"), 8089);
    }

    /** Serves the grade folders under root on localhost's port. */
    public static HttpServer start(File root, int port) throws IOException {
        final HttpServer server = HttpServer.create(
                new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/getunits.php", exchange -> {
            final String grade = param(exchange.getRequestURI().getRawQuery(), "grade");
            final File[] pdfs = grade == null ? null
                    : new File(root, grade).listFiles((dir, name) -> name.endsWith(".pdf"));
            if (pdfs == null) {
                send(exchange, 404, new byte[0]);
                return;
            }
            Arrays.sort(pdfs);
            final String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/pdf/";
            final List<String> units = new ArrayList<>();
            for (File pdf : pdfs) {
                final String name = pdf.getName();
                units.add(String.format("{\"unit\":%s,\"title\":%s,\"pdflink\":%s}",
                        quote("Unit " + (units.size() + 1)), quote(name.substring(0, name.length() - 4)),
                        quote(base + encode(grade) + "/" + encode(name))));
            }
            send(exchange, 200, ("[" + String.join(",", units) + "]").getBytes(UTF_8));
        });
        server.createContext("/pdf/", exchange -> {
            final File file = new File(root, exchange.getRequestURI().getPath().substring(5));
            send(exchange, file.isFile() ? 200 : 404,
                    file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0]);
        });
        server.createContext("/getadunit.php", exchange -> {
            final String flag = param(new String(exchange.getRequestBody().readAllBytes(), UTF_8), "flag");
            send(exchange, flag == null ? 400 : 200,
                    (flag == null ? "" : "{\"flag\":" + quote(flag) + "}").getBytes(UTF_8));
        });
        server.start();
        return server;
    }

    /** The decoded value of name in a query or form body, or null. */
    static String param(String query, String name) {
        for (String pair : query == null ? new String[0] : query.split("&")) {
            if (pair.startsWith(name + "=")) {
                return URLDecoder.decode(pair.substring(name.length() + 1), UTF_8);
            }
        }
        return null;
    }

    static String encode(String segment) {
        return URLEncoder.encode(segment, UTF_8).replace("+", "%20");
    }

    static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }
}
