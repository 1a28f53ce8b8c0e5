// HTTPS side of the backend stand-in: the same endpoints as BackendServer over TLS on the loopback
// address, with the self-signed certificate (key and certificate in stubs/server/https.p12) that
// the app bundles as its assets beifen.cer and root.crt (app.net.cer.base.HttpsGetTools /
// HttpsPostTools).
package portal.stub;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.concurrent.Executor;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class SecureServer {

    /** The HTTPS port beside BackendServer.DEFAULT_PORT. */
    public static final int DEFAULT_PORT = 18443;
    static final String KEY_STORE = "stubs/server/https.p12";
    private static final char[] PASSWORD = "standin".toCharArray();

    private static HttpsServer server;

    private SecureServer() {
    }

    static synchronized void start(int port, HttpHandler handler, Executor executor) throws IOException {
        try (InputStream in = new FileInputStream(KEY_STORE)) {
            KeyStore keys = KeyStore.getInstance("PKCS12");
            keys.load(in, PASSWORD);
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keys, PASSWORD);
            SSLContext tls = SSLContext.getInstance("TLS");
            tls.init(kmf.getKeyManagers(), null, null);
            HttpsServer s = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            s.setHttpsConfigurator(new HttpsConfigurator(tls));
            s.setExecutor(executor);
            s.createContext("/", handler);
            s.start();
            server = s;
        } catch (GeneralSecurityException e) {
            throw new IOException("the stand-in's HTTPS key can't be used: " + KEY_STORE, e);
        }
    }

    static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** "https://127.0.0.1:PORT/" while running, else null. */
    public static synchronized String baseUrl() {
        return server == null ? null : "https://127.0.0.1:" + server.getAddress().getPort() + "/";
    }
}
