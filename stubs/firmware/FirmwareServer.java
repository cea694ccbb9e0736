/*
 * STAND-IN for the firmware download host, which can't be had here: a small HTTP server on
 * 127.0.0.1 that serves the files of one folder (a run's updates.txt listing and firmware zip).
 * Tests start it in-process; a run starts it with `java stubs/firmware/FirmwareServer.java <folder>
 * <port>` and points the "SftUpdates" setting at http://127.0.0.1:<port>/updates.txt.
 */
package com.telvebex.stubs.firmware;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class FirmwareServer {
    private final HttpServer server;

    /** Serves folder's files by name; port 0 takes a free port. */
    public FirmwareServer(File folder, int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            File file = new File(folder, exchange.getRequestURI().getPath().substring(1));
            if (!file.isFile()) {
                exchange.sendResponseHeaders(404, -1);
            } else {
                byte[] body = Files.readAllBytes(file.toPath());
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
            exchange.close();
        });
        server.start();
    }

    /** The address of a file in the folder, e.g. url("updates.txt"). */
    public String url(String name) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/" + name;
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        FirmwareServer server = new FirmwareServer(new File(args[0]), Integer.parseInt(args[1]));
        System.out.println("Serving " + args[0] + " at " + server.url(""));
    }
}
