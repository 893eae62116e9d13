// Stand-in for the asset server, which can't be had here: a small HTTP server on 127.0.0.1 that
// answers every request, whatever its path, with one given zip. Load's URL stays as written; the JVM
// settings http.proxyHost and http.proxyPort point it at this server.
package net.syvevo.assets;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;

public final class AssetServer {

    private final HttpServer server;

    /** Serves the zip and points the JVM's HTTP proxy settings at this server. */
    public AssetServer(final byte[] zip) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                exchange.sendResponseHeaders(200, zip.length);
                OutputStream body = exchange.getResponseBody();
                body.write(zip);
                body.close();
            }
        });
        server.start();
        System.setProperty("http.proxyHost", server.getAddress().getHostString());
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    public void stop() {
        server.stop(0);
    }
}
