/*
 * A stand-in for the licence server, which cannot be reached from here. It ALWAYS REFUSES: every
 * request, whatever its method or path, gets 403 with a JSON "message" saying that no licence can
 * be had from this stand-in. It never grants, sells or confirms a licence.
 *
 * Run alone from the repository root:  java stubs/com/tellafen/stub/LicenceServer.java [port]
 * (default port 8092, the one in the app's string resource licence_url); tests call start(port).
 */
package com.tellafen.stub;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * Licence server stand-in (JDK HttpServer only) that refuses every request.
 */
public class LicenceServer {

    public static final int DEFAULT_PORT = 8092;

    private static final byte[] REFUSAL = ("{\"message\":\"This is a stand-in for the licence server:"
            + " no licence can be had from it, it refuses every request.\"}").getBytes(StandardCharsets.UTF_8);

    /**
     * Starts the stand-in on localhost at the given port; stop it with stop(0).
     */
    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("localhost"), port), 0);
        server.createContext("/", exchange -> {
            try (InputStream in = exchange.getRequestBody(); OutputStream out = exchange.getResponseBody()) {
                in.readAllBytes();
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                exchange.sendResponseHeaders(403, REFUSAL.length);
                out.write(REFUSAL);
            }
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        start(port);
        System.out.println("Licence server stand-in (always refuses) on http://localhost:" + port + "/licence");
    }
}
