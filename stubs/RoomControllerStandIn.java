/*
 * Stand-in for the room controller and the music server, which these machines lack. Run it from
 * the project folder with `java stubs/RoomControllerStandIn.java`. It listens on 127.0.0.1 only:
 *  - TCP 6666, the live-status link: prints what the app sends, and sends each line typed on
 *    standard input (a status frame such as f3... or f2...) to the app;
 *  - HTTP 6680, the commands: GET / answers stubs/galvonor.vbus, "vbusscene" and stubs/scene.txt
 *    (the project download); a GET with ?param=<frame> prints the frame;
 *  - HTTP 8080, the music server: prints the method of each POST /music and answers 200.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class RoomControllerStandIn {

    public static void main(String[] args) throws Exception {
        InetAddress local = InetAddress.getByName("127.0.0.1");

        HttpServer controller = HttpServer.create(new InetSocketAddress(local, 6680), 0);
        controller.createContext("/", exchange -> {
            String query = exchange.getRequestURI().getRawQuery();
            if (query != null && query.startsWith("param=")) {
                System.out.println("command: " + query.substring("param=".length()));
                reply(exchange, "");
            } else {
                System.out.println("project download");
                reply(exchange, read("stubs/galvonor.vbus") + "vbusscene" + read("stubs/scene.txt"));
            }
        });
        controller.start();

        HttpServer music = HttpServer.create(new InetSocketAddress(local, 8080), 0);
        music.createContext("/music", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            System.out.println("music: " + body.replaceFirst("^method=", ""));
            reply(exchange, "");
        });
        music.start();

        ServerSocket status = new ServerSocket(6666, 0, local);
        List<Socket> apps = new CopyOnWriteArrayList<>();
        new Thread(() -> {
            while (true) {
                try {
                    Socket app = status.accept();
                    apps.add(app);
                    System.out.println("app connected");
                    new Thread(() -> printFrom(app)).start();
                } catch (IOException e) {
                    return;
                }
            }
        }).start();
        System.out.println("listening on 127.0.0.1: 6666 (status), 6680 (commands), 8080 (music)");

        BufferedReader stdin = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = stdin.readLine()) != null) {
            for (Socket app : apps) {
                try {
                    app.getOutputStream().write(line.trim().getBytes(StandardCharsets.UTF_8));
                    app.getOutputStream().flush();
                } catch (IOException e) {
                    apps.remove(app);
                }
            }
        }
    }

    private static void printFrom(Socket app) {
        byte[] buffer = new byte[4096];
        try {
            InputStream in = app.getInputStream();
            int n;
            while ((n = in.read(buffer)) != -1) {
                System.out.println("from app: " + new String(buffer, 0, n, StandardCharsets.UTF_8));
            }
        } catch (IOException e) {
            // the app closed the link
        }
        System.out.println("app disconnected");
    }

    private static String read(String path) throws IOException {
        return new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
    }

    private static void reply(HttpExchange exchange, String text) throws IOException {
        byte[] body = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }
}
