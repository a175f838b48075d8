package com.galvonor.vbusroomcontrollermobil;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * An HTTP server of the test's own on 127.0.0.1 that answers every request with one reply and
 * keeps each request as "METHOD uri body".
 */
public class ControllerServer implements AutoCloseable {

    private final BlockingQueue<String> requests = new LinkedBlockingQueue<String>();
    private final HttpServer http;

    public ControllerServer(int port, String reply) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", exchange -> {
            requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " "
                    + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            byte[] body = reply.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        http.start();
    }

    /** The next request, waiting for it while the main looper runs. */
    public String next() throws Exception {
        String[] request = new String[1];
        Phone.waitFor(() -> (request[0] = requests.poll(10, TimeUnit.MILLISECONDS)) != null);
        return request[0];
    }

    @Override
    public void close() {
        http.stop(0);
    }
}
