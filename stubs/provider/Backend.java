/*
 * Stand-in for the provider's backend, which can't be had here: its account API, its server
 * feed and the VPN endpoints of its servers on this machine. It serves on loopback only and
 * computes its answers from the files it is given (users.txt and servers.json beside it by
 * default); a file that is gone answers 404. See README.md.
 */
package provider;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

public class Backend {
    public static final File USERS = new File("stubs/provider/users.txt");
    public static final File SERVERS = new File("stubs/provider/servers.json");

    /**
     * Serves POST appapi/android.php with the form username=U&amp;password=P and GET
     * servers/android-json.php on 127.0.0.1:port (0 takes a free port), and accepts TCP on each
     * "remote 127.0.0.1 port" that the servers' configurations name. A remote on another address
     * is a server that is down.
     */
    public static HttpServer start(int port, final File users, final File servers) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/appapi/android.php", exchange -> {
            Map<String, String> form = parseQuery(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            JsonObject answer = new JsonObject();
            answer.addProperty("error", "Wrong user name or password");
            for (String line : Files.readAllLines(users.toPath())) {
                String[] fields = line.trim().split("\\s+");
                if (fields.length == 4 && fields[0].equals(form.get("username")) && fields[1].equals(form.get("password"))) {
                    JsonObject data = new JsonObject();
                    data.addProperty("email", fields[2]);
                    data.addProperty("hash", fields[3]);
                    answer.addProperty("error", "NIL");
                    answer.add("data", data);
                }
            }
            send(exchange, new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8));
        });
        http.createContext("/servers/android-json.php", exchange -> {
            if (servers.isFile()) {
                send(exchange, Files.readAllBytes(servers.toPath()));
            } else {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
            }
        });
        http.start();

        JsonObject feed = JsonParser.parseString(new String(Files.readAllBytes(servers.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        for (JsonElement server : feed.getAsJsonArray("result")) {
            for (String line : server.getAsJsonObject().get("config").getAsString().split("\n")) {
                String[] words = line.trim().split("\\s+");
                if (words.length > 2 && words[0].equals("remote") && words[1].equals("127.0.0.1")) {
                    listen(Integer.parseInt(words[2]));
                }
            }
        }
        return http;
    }

    private static Map<String, String> parseQuery(String query) {
        Map<String, String> values = new HashMap<>();
        if (query == null) return values;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                values.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return values;
    }

    private static void send(HttpExchange exchange, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /**
     * A VPN endpoint: accepts connections and holds each until the client closes it. A port that
     * is already taken is left to whoever holds it.
     */
    private static void listen(int port) {
        final ServerSocket serverSocket;
        try {
            serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        } catch (IOException e) {
            return;
        }
        daemon(() -> {
            while (true) {
                try {
                    final Socket client = serverSocket.accept();
                    daemon(() -> {
                        try (Socket socket = client; InputStream in = socket.getInputStream()) {
                            while (in.read() >= 0) ;
                        } catch (IOException e) {
                            // the client went away
                        }
                    });
                } catch (IOException e) {
                    return;
                }
            }
        });
    }

    private static void daemon(Runnable runnable) {
        Thread thread = new Thread(runnable);
        thread.setDaemon(true);
        thread.start();
    }
}
