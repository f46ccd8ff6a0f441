/*
 * Stand-in base for the servers that the SDK calls (lookup, sign-in, push, pay, analytics, ads):
 * a plain HTTP server on this machine (127.0.0.1, a free port) that keeps each request it takes.
 * Each stand-in server extends it and answers its own paths.
 */
package localserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executors;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class LocalServer {

    /** One request as the server took it. */
    public static class Request {
        public final String method;
        public final String path;
        public final String query;
        public final String body;
        /** The body as it came, for a server that reads bytes (a compressed report). */
        public final byte[] bytes;
        public final com.sun.net.httpserver.Headers headers;

        Request(HttpExchange ex, byte[] bytes) {
            method = ex.getRequestMethod();
            path = ex.getRequestURI().getPath();
            query = ex.getRequestURI().getRawQuery();
            headers = ex.getRequestHeaders();
            this.bytes = bytes;
            body = new String(bytes, java.nio.charset.StandardCharsets.UTF_8);
        }

        /** The value of a query or form parameter, URL-decoded, or null. */
        public String param(String name) {
            for (String s : new String[] {query, body}) {
                if (s == null) {
                    continue;
                }
                for (String pair : s.split("&")) {
                    int i = pair.indexOf('=');
                    String k = i < 0 ? pair : pair.substring(0, i);
                    if (k.equals(name)) {
                        return i < 0 ? "" : java.net.URLDecoder.decode(pair.substring(i + 1),
                                java.nio.charset.StandardCharsets.UTF_8);
                    }
                }
            }
            return null;
        }
    }

    /** An answer: status, content type and body. */
    public static class Response {
        final int status;
        final String type;
        final byte[] body;

        public Response(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        public static Response text(int status, String body) {
            return new Response(status, "text/plain; charset=utf-8", bytes(body));
        }

        public static Response xml(String body) {
            return new Response(200, "text/xml; charset=utf-8", bytes(body));
        }

        public static Response json(String body) {
            return new Response(200, "application/json; charset=utf-8", bytes(body));
        }

        private static byte[] bytes(String s) {
            return s.getBytes(java.nio.charset.StandardCharsets.UTF_8);
        }
    }

    /** Answers one path. */
    public interface Route {
        Response answer(Request request) throws IOException;
    }

    private final HttpServer server;
    private final List<Request> requests = Collections.synchronizedList(new ArrayList<Request>());

    public LocalServer() {
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    /**
     * A stand-in for a server that the code reaches over https: the same, over TLS, with a
     * certificate for 127.0.0.1 that keytool makes once per run; HttpsURLConnection is set to
     * trust that certificate.
     */
    protected LocalServer(boolean tls) {
        try {
            HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(localTls()));
            server = https;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    private static SSLContext localTls;

    private static synchronized SSLContext localTls() throws Exception {
        if (localTls == null) {
            char[] pass = "localserver".toCharArray();
            File file = File.createTempFile("localserver", ".p12");
            file.delete();
            Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                    "-alias", "local", "-keyalg", "RSA", "-dname", "CN=127.0.0.1", "-ext", "SAN=IP:127.0.0.1",
                    "-validity", "2", "-storetype", "PKCS12", "-keystore", file.getPath(),
                    "-storepass", "localserver").redirectErrorStream(true).start();
            read(keytool.getInputStream());
            keytool.waitFor();
            KeyStore store = KeyStore.getInstance("PKCS12");
            InputStream in = new FileInputStream(file);
            store.load(in, pass);
            in.close();
            file.delete();
            KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keys.init(store, pass);
            TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trust.init(store);
            localTls = SSLContext.getInstance("TLS");
            localTls.init(keys.getKeyManagers(), trust.getTrustManagers(), null);
            HttpsURLConnection.setDefaultSSLSocketFactory(localTls.getSocketFactory());
        }
        return localTls;
    }

    /** Answers every path that starts with the given one (a leading '/'). */
    public void route(String path, final Route route) {
        server.createContext(path, new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                Request request = new Request(ex, read(ex.getRequestBody()));
                requests.add(request);
                Response r;
                try {
                    r = route.answer(request);
                } catch (RuntimeException e) {
                    r = Response.text(500, String.valueOf(e));
                }
                ex.getResponseHeaders().set("Content-Type", r.type);
                ex.sendResponseHeaders(r.status, r.body.length == 0 ? -1 : r.body.length);
                OutputStream os = ex.getResponseBody();
                os.write(r.body);
                os.close();
            }
        });
    }

    /** The base address, "http://127.0.0.1:port/". */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** The requests taken so far, oldest first. */
    public List<Request> requests() {
        synchronized (requests) {
            return new ArrayList<Request>(requests);
        }
    }

    /** The requests taken so far on paths that start with the given one. */
    public List<Request> requests(String pathPrefix) {
        List<Request> out = new ArrayList<Request>();
        for (Request r : requests()) {
            if (r.path.startsWith(pathPrefix)) {
                out.add(r);
            }
        }
        return out;
    }

    public void stop() {
        server.stop(0);
    }

    static byte[] read(InputStream is) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = is.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
