/*
 * Starting and stopping are synchronized and do nothing if repeated. Each request path is resolved
 * under ROOT, and anything outside ROOT or not a regular file gets a 404 with no body. Files
 * ending in .json are sent as JSON and every other file as image/png.
 */
package crosspromo;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the cross-promo server https://assets.example (the app list and the app icons):
 * serves the files under stubs/server/www by path over HTTPS on the loopback, port 443, with the
 * certificate in stubs/server/server.p12. Runs map assets.example to the loopback through
 * stubs/server/hosts (-Djdk.net.hosts.file) and trust the certificate (-Djavax.net.ssl.trustStore).
 */
public final class PromoServer {

    private static final Path ROOT = Paths.get("stubs/server/www").toAbsolutePath().normalize();
    private static HttpsServer server;

    public static synchronized void start() {
        if (server != null) return;
        try {
            char[] password = "stubpass".toCharArray();
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            try (InputStream in = Files.newInputStream(Paths.get("stubs/server/server.p12"))) {
                keyStore.load(in, password);
            }
            KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keys.init(keyStore, password);
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(keys.getKeyManagers(), null, null);
            server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 443), 0);
            server.setHttpsConfigurator(new HttpsConfigurator(ssl));
            server.createContext("/", PromoServer::serve);
            server.start();
        } catch (IOException | GeneralSecurityException e) {
            throw new IllegalStateException("promo server not started", e);
        }
    }

    public static synchronized void stop() {
        if (server == null) return;
        server.stop(0);
        server = null;
    }

    private static void serve(HttpExchange exchange) throws IOException {
        Path file = ROOT.resolve(exchange.getRequestURI().getPath().substring(1)).normalize();
        if (!file.startsWith(ROOT) || !Files.isRegularFile(file)) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] body = Files.readAllBytes(file);
        exchange.getResponseHeaders().set("Content-Type",
                file.toString().endsWith(".json") ? "application/json; charset=utf-8" : "image/png");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
