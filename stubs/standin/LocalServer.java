/*
 * Runs one HTTP server on a free loopback port that the JVM uses as its proxy for both schemes.
 * Each accepted socket gets its own daemon thread. For a CONNECT request it answers, then wraps
 * the same socket in TLS with a certificate for that host, signed by one in-memory authority.
 * Every request is recorded and handed to the most recently added matching route. start() has to
 * run before the code under test opens its connections, because the proxy and trust settings it
 * writes only reach connections made afterwards.
 */
package standin;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;

/**
 * Stand-in for the remote services the app calls (not the real servers): one server on loopback.
 * The code's hosts stay as written; {@link #start()} points the JVM's proxy settings at this server and
 * trusts its certificate authority, so plain HTTP arrives as proxy requests and HTTPS through CONNECT
 * tunnels, each answered with a certificate for the tunnel's host. Services register by host and path.
 */
public final class LocalServer {

    /** Answers one request. */
    public interface Handler {
        Response handle(Request request) throws Exception;
    }

    public static final class Request {
        public final String method;
        public final String host;
        public final String path;
        public final String query;
        public final Map<String, String> headers;
        public final byte[] body;

        Request(String method, String host, String path, String query, Map<String, String> headers, byte[] body) {
            this.method = method;
            this.host = host;
            this.path = path;
            this.query = query;
            this.headers = headers;
            this.body = body;
        }

        public String header(String name) {
            return headers.get(name.toLowerCase(Locale.ROOT));
        }

        public String bodyText() {
            return new String(body, StandardCharsets.UTF_8);
        }

        /** A parameter of the query string, or of a form body. */
        public String param(String name) {
            String v = decode(query).get(name);
            if (v == null && String.valueOf(header("content-type")).startsWith("application/x-www-form-urlencoded")) {
                v = decode(bodyText()).get(name);
            }
            return v;
        }

        static Map<String, String> decode(String s) {
            Map<String, String> map = new LinkedHashMap<>();
            if (s == null || s.isEmpty()) return map;
            for (String pair : s.split("&")) {
                int eq = pair.indexOf('=');
                try {
                    map.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                            eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                } catch (Exception ignored) {
                }
            }
            return map;
        }
    }

    public static final class Response {
        public final int code;
        public final Map<String, String> headers = new LinkedHashMap<>();
        public final byte[] body;

        public Response(int code, String contentType, byte[] body) {
            this.code = code;
            this.body = body;
            headers.put("Content-Type", contentType);
        }

        public static Response json(String json) {
            return new Response(200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
        }

        public static Response text(int code, String text) {
            return new Response(code, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
        }

        public Response header(String name, String value) {
            headers.put(name, value);
            return this;
        }
    }

    private static LocalServer instance;

    private final ServerSocket serverSocket;
    private final HeldCertificate authority;
    private final Map<String, SSLContext> contexts = new ConcurrentHashMap<>();
    private final List<Object[]> routes = new CopyOnWriteArrayList<>();
    private final List<Request> received = new CopyOnWriteArrayList<>();

    private LocalServer() throws Exception {
        authority = new HeldCertificate.Builder().certificateAuthority(0).commonName("stand-in authority").build();
        serverSocket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        Thread accept = new Thread(this::acceptLoop, "stand-in-server");
        accept.setDaemon(true);
        accept.start();
    }

    /**
     * Starts the server once, registers every stand-in service and points this JVM at it; a later
     * call points the JVM at it again, since a test in another sandbox may have pointed it at its own.
     */
    public static synchronized LocalServer start() {
        try {
            if (instance == null) {
                instance = new LocalServer();
                Services.registerAll(instance);
            }
            instance.useAsProxy();
            return instance;
        } catch (Exception e) {
            throw new IllegalStateException("stand-in server failed to start", e);
        }
    }

    public int port() {
        return serverSocket.getLocalPort();
    }

    /** Routes requests for a host ("*" for any) whose path starts with pathPrefix; later routes win. */
    public void route(String host, String pathPrefix, Handler handler) {
        routes.add(0, new Object[]{host, pathPrefix, handler});
    }

    /** The requests received so far whose path starts with pathPrefix. */
    public List<Request> received(String pathPrefix) {
        List<Request> list = new ArrayList<>();
        for (Request r : received) if (r.path.startsWith(pathPrefix)) list.add(r);
        return Collections.unmodifiableList(list);
    }

    private void useAsProxy() throws Exception {
        String port = String.valueOf(port());
        for (String scheme : new String[]{"http", "https"}) {
            System.setProperty(scheme + ".proxyHost", "127.0.0.1");
            System.setProperty(scheme + ".proxyPort", port);
        }
        KeyStore store = KeyStore.getInstance("PKCS12");
        store.load(null, null);
        store.setCertificateEntry("stand-in", authority.certificate());
        File file = File.createTempFile("stand-in-trust", ".p12");
        file.deleteOnExit();
        try (OutputStream out = new FileOutputStream(file)) {
            store.store(out, "stand-in".toCharArray());
        }
        System.setProperty("javax.net.ssl.trustStore", file.getAbsolutePath());
        System.setProperty("javax.net.ssl.trustStorePassword", "stand-in");
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        SSLContext client = new HandshakeCertificates.Builder()
                .addTrustedCertificate(authority.certificate()).build().sslContext();
        SSLContext.setDefault(client);
        HttpsURLConnection.setDefaultSSLSocketFactory(client.getSocketFactory());
    }

    private void acceptLoop() {
        while (!serverSocket.isClosed()) {
            try {
                Socket socket = serverSocket.accept();
                Thread t = new Thread(() -> serve(socket, null), "stand-in-connection");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private SSLContext contextFor(String host) {
        return contexts.computeIfAbsent(host, h -> {
            HeldCertificate cert = new HeldCertificate.Builder().commonName(h).addSubjectAlternativeName(h)
                    .signedBy(authority).build();
            return new HandshakeCertificates.Builder().heldCertificate(cert, authority.certificate()).build().sslContext();
        });
    }

    private void serve(Socket socket, String tunnelHost) {
        try (Socket s = socket) {
            InputStream in = s.getInputStream();
            OutputStream out = s.getOutputStream();
            while (true) {
                String line = readLine(in);
                if (line == null || line.isEmpty()) return;
                String[] parts = line.split(" ");
                Map<String, String> headers = new LinkedHashMap<>();
                for (String h = readLine(in); h != null && !h.isEmpty(); h = readLine(in)) {
                    int colon = h.indexOf(':');
                    if (colon > 0) headers.put(h.substring(0, colon).trim().toLowerCase(Locale.ROOT), h.substring(colon + 1).trim());
                }
                if ("CONNECT".equals(parts[0])) {
                    out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                    out.flush();
                    String host = parts[1].substring(0, parts[1].lastIndexOf(':'));
                    SSLSocket tls = (SSLSocket) contextFor(host).getSocketFactory().createSocket(s, host, s.getPort(), false);
                    tls.setUseClientMode(false);
                    serve(tls, host);
                    return;
                }
                byte[] body = readBody(in, headers);
                URI uri = URI.create(parts[1]);
                String host = uri.getHost() != null ? uri.getHost() : tunnelHost;
                if (host == null) host = String.valueOf(headers.get("host")).replaceAll(":\\d+$", "");
                Request request = new Request(parts[0], host, uri.getRawPath(), uri.getRawQuery(), headers, body);
                received.add(request);
                Response response = dispatch(request);
                // Every code below 400 gets the reason phrase "OK" and every other code gets
                // "Error", unlike the standard HTTP phrase for each code. The loop also ignores a
                // Connection: close header and keeps reading requests until the client closes the
                // socket, where an HTTP/1.1 server would close it after the response.
                StringBuilder head = new StringBuilder("HTTP/1.1 ").append(response.code).append(" ")
                        .append(response.code < 400 ? "OK" : "Error").append("\r\n");
                for (Map.Entry<String, String> e : response.headers.entrySet()) {
                    head.append(e.getKey()).append(": ").append(e.getValue()).append("\r\n");
                }
                head.append("Content-Length: ").append(response.body.length).append("\r\n\r\n");
                out.write(head.toString().getBytes(StandardCharsets.UTF_8));
                out.write(response.body);
                out.flush();
            }
        } catch (Exception ignored) {
            // the client closed the connection
        }
    }

    private Response dispatch(Request request) {
        for (Object[] route : routes) {
            if (("*".equals(route[0]) || route[0].equals(request.host)) && request.path.startsWith((String) route[1])) {
                try {
                    return ((Handler) route[2]).handle(request);
                } catch (Exception e) {
                    return Response.text(500, String.valueOf(e));
                }
            }
        }
        return Response.text(404, "no stand-in for " + request.host + request.path);
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1 && c != '\n') {
            if (c != '\r') line.write(c);
        }
        return c == -1 && line.size() == 0 ? null : line.toString("UTF-8");
    }

    private static byte[] readBody(InputStream in, Map<String, String> headers) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        if ("chunked".equalsIgnoreCase(headers.get("transfer-encoding"))) {
            for (int size = Integer.parseInt(readLine(in).trim(), 16); size > 0;
                 size = Integer.parseInt(readLine(in).trim(), 16)) {
                body.write(readFully(in, size));
                readLine(in);
            }
            readLine(in);
        } else if (headers.containsKey("content-length")) {
            body.write(readFully(in, Integer.parseInt(headers.get("content-length"))));
        }
        return body.toByteArray();
    }

    private static byte[] readFully(InputStream in, int size) throws IOException {
        byte[] bytes = new byte[size];
        for (int read = 0; read < size; ) {
            int n = in.read(bytes, read, size - read);
            if (n < 0) throw new IOException("body cut short");
            read += n;
        }
        return bytes;
    }
}
