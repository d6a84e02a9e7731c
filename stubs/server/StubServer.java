// Stand-in for the card-licence login server and the update server the app talks to. The licence
// stand-in ALWAYS REFUSES: it never answers returnCode 0.
// Run (Java 17): java stubs/server/StubServer.java [port [files-folder]]   (port 8081, 127.0.0.1 only)
//   POST any other path   licence login: {"returnCode":1001,...} when productType is not 2, else 1002
//   GET /profile-cn|en     the update descriptions in files/, ${server} replaced by this server's address
//   GET /download?name=N   files/N as an Android package
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StubServer {

    private static final Pattern PRODUCT_TYPE = Pattern.compile("\"productType\"\\s*:\\s*\"?(-?\\d+)");

    private static File files;
    private static String address;

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8081;
        files = args.length > 1 ? new File(args[1]) : findFiles();
        address = "http://127.0.0.1:" + port;
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/", StubServer::handle);
        server.start();
        System.out.println("stub servers on http://127.0.0.1:" + port + " (files in " + files + ")");
    }

    /** The files/ folder next to this source file, else stubs/server/files or files under the working directory. */
    private static File findFiles() {
        List<String> command = ProcessHandle.current().info().arguments().map(List::of).orElse(List.of());
        for (String arg : command) {
            if (arg.endsWith("StubServer.java")) {
                File dir = new File(new File(arg).getAbsoluteFile().getParentFile(), "files");
                if (dir.isDirectory()) {
                    return dir;
                }
            }
        }
        File dir = new File("stubs/server/files");
        return dir.isDirectory() ? dir : new File("files");
    }

    private static void handle(HttpExchange exchange) throws IOException {
        try {
            String method = exchange.getRequestMethod();
            String path = exchange.getRequestURI().getPath();
            int status;
            if (path.equals("/profile-cn") || path.equals("/profile-en")) {
                status = "GET".equals(method) ? sendFile(exchange, path.substring(1), "text/plain; charset=utf-8") : 405;
            } else if (path.equals("/download")) {
                status = "GET".equals(method) ? download(exchange) : 405;
            } else if ("POST".equals(method)) {
                status = login(exchange);
            } else {
                status = 404;
            }
            if (status >= 400) {
                exchange.sendResponseHeaders(status, -1);
            }
            System.out.println(method + " " + exchange.getRequestURI() + " -> " + status);
        } finally {
            exchange.close();
        }
    }

    private static int login(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Matcher m = PRODUCT_TYPE.matcher(body);
        // Only productType is read from the body, and every other field is ignored; for example,
        // "productType":"2" and "productType":2 both give 1002, while a missing field or "21"
        // gives 1001.
        boolean fanProduct = m.find() && m.group(1).equals("2");
        int code = fanProduct ? 1002 : 1001;  // 1002: unknown card; 1001: wrong product
        byte[] answer = ("{\"returnCode\":" + code + ",\"result\":null}").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
        return 200;
    }

    private static int download(HttpExchange exchange) throws IOException {
        String name = null;
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                if (pair.startsWith("name=")) {
                    name = URLDecoder.decode(pair.substring(5), StandardCharsets.UTF_8);
                }
            }
        }
        // The name must not be empty and must not contain a slash, a backslash or "..", so only a
        // file directly inside files/ can be sent.
        if (name == null || name.isEmpty() || name.contains("/") || name.contains("\\") || name.contains("..")) {
            return 404;
        }
        return sendFile(exchange, name, "application/vnd.android.package-archive");
    }

    private static int sendFile(HttpExchange exchange, String name, String type) throws IOException {
        File file = new File(files, name);
        if (!file.isFile()) {
            return 404;
        }
        byte[] data = Files.readAllBytes(file.toPath());
        // Only the text profiles get ${server} replaced; package bytes go out unchanged.
        if (type.startsWith("text/")) {
            data = new String(data, StandardCharsets.UTF_8).replace("${server}", address).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, data.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(data);
        }
        return 200;
    }
}
