/*
 * Builds each reply from the themes folder when the request comes in. The handler picks the reply
 * by the path's ending or pattern: the two JSON lists come from the sorted theme subfolders, with
 * base URLs taken from the request's Host header. A zip holds a theme folder's files without its
 * key file, and an icon is looked up in either kind of theme folder. Anything else gets a 404 with
 * no body.
 */
package themeserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Stand-in for the theme server: a small program on the JDK's HttpServer. It builds, at request
 * time, the theme lists and one zip per theme from the folders under its themes folder
 * (applocktheme/&lt;id&gt;/ for keypad themes, screentheme/&lt;id&gt;/ for screen themes). A keypad
 * theme's group key is the text of its file "key", which is not served.
 * Run from the project's root: {@code java stubs/themeserver/ThemeServer.java [port] [themes folder]}
 */
public class ThemeServer {
    private static final Pattern ZIP = Pattern.compile(".*/(applocktheme|screentheme)/zip/zip_(\\w+)\\.zip");
    private static final Pattern ICON = Pattern.compile(".*/icon/(?:num_|pattern_)?(\\w+)\\.jpg");

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        File root = new File(args.length > 1 ? args[1] : "stubs/themeserver/themes");
        HttpServer server = start(new InetSocketAddress(port), root);
        System.out.println("Theme server on http://127.0.0.1:" + server.getAddress().getPort() + " serving " + root);
    }

    public static HttpServer start(InetSocketAddress address, final File root) throws IOException {
        HttpServer server = HttpServer.create(address, 0);
        server.createContext("/", exchange -> {
            try {
                handle(exchange, root);
            } finally {
                exchange.close();
            }
        });
        server.start();
        return server;
    }

    private static void handle(HttpExchange exchange, File root) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String base = "http://" + exchange.getRequestHeaders().getFirst("Host");
        Matcher m;
        File icon;
        if (path.endsWith("/applocktheme/theme_list_v2.json")) {
            StringBuilder json = new StringBuilder("[");
            for (File dir : themes(root, "applocktheme")) {
                String id = dir.getName();
                File key = new File(dir, "key");
                json.append(json.length() > 1 ? "," : "").append("{\"themeId\":\"").append(id)
                        .append("\",\"key\":\"").append(key.exists() ? new String(Files.readAllBytes(key.toPath()), StandardCharsets.UTF_8).trim() : "normal")
                        .append("\",\"baseUrl\":\"").append(base).append("/applocktheme\",\"numUrl\":\"/icon/num_").append(id)
                        .append(".jpg\",\"patternUrl\":\"/icon/pattern_").append(id).append(".jpg\",\"zipUrl\":\"/zip/zip_").append(id).append(".zip\"}");
            }
            send(exchange, "application/json", json.append("]").toString().getBytes(StandardCharsets.UTF_8));
        } else if (path.endsWith("/screentheme/theme_list.json")) {
            StringBuilder json = new StringBuilder("[");
            for (File dir : themes(root, "screentheme")) {
                json.append(json.length() > 1 ? "," : "").append("{\"themeId\":\"").append(dir.getName()).append("\",\"baseUrl\":\"")
                        .append(base).append("/screentheme\",\"url\":\"/icon/").append(dir.getName()).append(".jpg\"}");
            }
            send(exchange, "application/json", json.append("]").toString().getBytes(StandardCharsets.UTF_8));
        } else if ((m = ZIP.matcher(path)).matches() && new File(root, m.group(1) + "/" + m.group(2)).isDirectory()) {
            send(exchange, "application/zip", zip(new File(root, m.group(1) + "/" + m.group(2))));
        } else if ((m = ICON.matcher(path)).matches() && (icon = icon(root, m.group(1), path.substring(path.lastIndexOf('/') + 1))) != null) {
            send(exchange, "image/png", Files.readAllBytes(icon.toPath()));
        } else {
            exchange.sendResponseHeaders(404, -1);
        }
    }

    private static File[] themes(File root, String kind) {
        File[] dirs = new File(root, kind).listFiles(File::isDirectory);
        dirs = dirs == null ? new File[0] : dirs;
        Arrays.sort(dirs);
        return dirs;
    }

    /** The preview image named name in the folder of theme id, of either kind. */
    private static File icon(File root, String id, String name) {
        for (String kind : new String[]{"applocktheme", "screentheme"}) {
            File file = new File(root, kind + "/" + id + "/" + name);
            if (file.isFile()) {
                return file;
            }
        }
        return null;
    }

    /** The theme folder's files, at the zip's root. */
    private static byte[] zip(File dir) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            File[] files = dir.listFiles(File::isFile);
            Arrays.sort(files);
            for (File file : files) {
                if (!file.getName().equals("key")) {
                    zip.putNextEntry(new ZipEntry(file.getName()));
                    zip.write(Files.readAllBytes(file.toPath()));
                    zip.closeEntry();
                }
            }
        }
        return bytes.toByteArray();
    }

    private static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
