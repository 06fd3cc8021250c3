package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A plain stand-in for the ad platform's server, for this machine only: it is not the real server.
 * It answers POST /sdk/init with config.json and POST /game/list with games.json from its data
 * folder, with "{server}" in them replaced by this server's own address; it serves a plain page for
 * any GET (game pages and H5 ads); and it takes every other POST as a report (/ad/req, /ad/log,
 * /game/report), printing one line for each and keeping it in {@link #reports}.
 * Run: java stubs/src/adserver/AdServer.java [port] [data folder]
 */
public class AdServer {
    private static final Pattern FIELD = Pattern.compile("\"(act|sdt|oid|type|gameId|seconds)\":\"?([^\",}]*)");

    public final List<String> reports = Collections.synchronizedList(new ArrayList<String>());
    private final HttpServer server;
    private final File dataDir;

    public AdServer(int port, File dataDir) throws IOException {
        this.dataDir = dataDir;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        AdServer adServer = new AdServer(port, new File(args.length > 1 ? args[1] : "stubs/data"));
        adServer.start();
        System.out.println("ad server stand-in on " + adServer.url());
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = read(exchange.getRequestBody());
        String answer;
        if ("GET".equals(exchange.getRequestMethod())) {
            answer = "<html><body><h1>" + path + "</h1><a href=\"" + url() + "/landing\">open</a></body></html>";
            send(exchange, 200, "text/html", answer);
            return;
        }
        if (path.equals("/sdk/init")) {
            answer = data("config.json");
        } else if (path.equals("/game/list")) {
            answer = data("games.json");
        } else {
            StringBuilder line = new StringBuilder(path);
            Matcher m = FIELD.matcher(body);
            while (m.find()) {
                line.append(' ').append(m.group(1)).append('=').append(m.group(2));
            }
            reports.add(line.toString());
            System.out.println(line);
            answer = "{\"code\":0}";
        }
        send(exchange, 200, "application/json", answer);
    }

    private String data(String name) throws IOException {
        String text = new String(Files.readAllBytes(new File(dataDir, name).toPath()), StandardCharsets.UTF_8);
        return text.replace("{server}", url());
    }

    private static void send(HttpExchange exchange, int code, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            bytes.write(buffer, 0, n);
        }
        return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
    }
}
