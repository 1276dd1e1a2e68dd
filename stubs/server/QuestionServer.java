// Stand-in for the question server, which can't be had here (JDK only, no dependency). It serves a folder
// laid out as <folder>/<free|premium>/<category key>/<folder id>/*.png: a folder's path answers the JSON array
// of the URLs of its files, a file's path answers the file, any other path 404.
// Run: java stubs/server/QuestionServer.java <folder> [port, 8087 by default]
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

public class QuestionServer {
    public static void main(String[] args) throws IOException {
        start(new File(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 8087);
    }

    public static HttpServer start(File root, int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> answer(exchange, root));
        server.start();
        return server;
    }

    private static void answer(HttpExchange exchange, File root) throws IOException {
        String path = exchange.getRequestURI().getPath();
        File file = new File(root, path);
        byte[] body;
        if (file.isDirectory()) {
            String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + (path.endsWith("/") ? path : path + "/");
            File[] files = file.listFiles(File::isFile);
            Arrays.sort(files);
            StringBuilder json = new StringBuilder("[");
            for (File each : files) {
                json.append(json.length() > 1 ? "," : "").append('"')
                        .append((base + each.getName()).replace("\\", "\\\\").replace("\"", "\\\"")).append('"');
            }
            body = json.append(']').toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
        } else if (file.isFile()) {
            body = Files.readAllBytes(file.toPath());
        } else {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
