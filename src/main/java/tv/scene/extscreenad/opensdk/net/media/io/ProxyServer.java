/*
 * Runs a loopback HTTP server on a free port that serves media by url. getProxyUrl turns an origin
 * url into a local one whose single path segment is the url-encoded origin. The accept thread
 * hands each connection to its own daemon thread, where serve decodes the path, has fetch download
 * the origin into the cache folder when it is not already there, and then streams the cached file
 * back whole. The sources map and the cache files are shared by all client threads. fetch is
 * synchronized, so downloads run one at a time. A failed fetch is answered with 502 and an empty
 * body.
 */
package tv.scene.extscreenad.opensdk.net.media.io;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import tv.scene.extscreenad.opensdk.utils.LogUtils;

/**
 * Local caching proxy for ad media: a player asks it for a local url, and the first request of a
 * media fetches it from its origin into the cache folder; later requests are served from the cache.
 */
public class ProxyServer {

    /**
     * Binding to the loopback address means only connections from this device reach the port.
     */
    private static final String HOST = "127.0.0.1";

    private final ServerSocket serverSocket;
    private final File cacheDir;
    /**
     * Maps an origin url to the info of a finished download; an entry is added only after the file
     * has been renamed into place, and the map lives in memory only.
     */
    private final Map<String, SourceInfo> sources = new ConcurrentHashMap<>();

    public ProxyServer(Context context) {
        Preconditions.checkNotNull(context);
        cacheDir = new File(context.getCacheDir(), "ad-media");
        cacheDir.mkdirs();
        try {
            // Port 0 lets the system pick a free port, with a backlog of 8 pending connections.
            serverSocket = new ServerSocket(0, 8, InetAddress.getByName(HOST));
        } catch (IOException e) {
            throw new IllegalStateException("media proxy failed to start", e);
        }
        HostProxySelector.install(HOST, serverSocket.getLocalPort());
        Thread accept = new Thread(this::acceptLoop, "ad-media-proxy");
        // Daemon threads do not keep the process alive on their own.
        accept.setDaemon(true);
        accept.start();
    }

    public String getProxyUrl(String url) {
        try {
            return "http://" + HOST + ":" + serverSocket.getLocalPort() + "/" + URLEncoder.encode(url, "UTF-8");
        } catch (IOException e) {
            return url;
        }
    }

    private void acceptLoop() {
        while (!serverSocket.isClosed()) {
            try {
                Socket socket = serverSocket.accept();
                Thread client = new Thread(() -> serve(socket), "ad-media-proxy-client");
                client.setDaemon(true);
                client.start();
            } catch (IOException e) {
                // accept throws once the socket is closed, and returning here ends the accept
                // thread.
                return;
            }
        }
    }

    private void serve(Socket socket) {
        // Closing the socket after one response matches the "Connection: close" header sent below.
        try (socket; InputStream in = socket.getInputStream(); OutputStream out = socket.getOutputStream()) {
            String requestLine = readLine(in);
            // readLine returns "" at end of stream as well as on the blank line, so a truncated
            // request ends this loop instead of spinning.
            while (!readLine(in).isEmpty()) {
                // headers are not needed: the whole media is sent
            }
            // A request line such as "GET /http%3A%2F%2Fa HTTP/1.1" gives the encoded path; a line
            // without a space throws, and the outer catch logs it without sending any response.
            String path = requestLine.split(" ")[1];
            // substring(1) drops the leading slash before decoding.
            String url = URLDecoder.decode(path.substring(1), "UTF-8");
            try {
                SourceInfo info = fetch(url);
                String head = "HTTP/1.1 200 OK\r\nContent-Type: " + info.mimeType + "\r\nContent-Length: "
                        + info.length + "\r\nConnection: close\r\n\r\n";
                out.write(head.getBytes(StandardCharsets.US_ASCII));
                // The file is reopened by name after fetch returns, outside fetch's lock.
                try (InputStream file = new FileInputStream(cacheFile(url))) {
                    copy(file, out);
                }
            } catch (DataSourceException e) {
                LogUtils.error(e + ": " + e.getCause());
                out.write("HTTP/1.1 502 Bad Gateway\r\nContent-Length: 0\r\nConnection: close\r\n\r\n"
                        .getBytes(StandardCharsets.US_ASCII));
            }
        } catch (Exception e) {
            LogUtils.error("media proxy: " + e);
        }
    }

    /** The source's info, after fetching it into the cache unless it is there already. */
    private synchronized SourceInfo fetch(String url) throws DataSourceException {
        // A cache hit needs both a map entry and the file on disk. An entry whose file is gone is
        // fetched again, and so is a file without an entry.
        File file = cacheFile(url);
        SourceInfo info = sources.get(url);
        if (info != null && file.exists()) {
            return info;
        }
        // Writing to a ".part" file and renaming it means no reader opens a half-written file
        // under the final name.
        File part = new File(file.getPath() + ".part");
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // Any status other than 200 becomes an IOException and ends in the failure thrown
            // below.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("origin answered " + connection.getResponseCode());
            }
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                copy(in, out);
            }
            if (!part.renameTo(file)) {
                throw new IOException("cannot write " + file);
            }
            String mime = connection.getContentType();
            // Length is taken from the written file, and the MIME type falls back to
            // application/octet-stream when the origin sends none.
            info = new SourceInfo(url, file.length(), mime == null ? "application/octet-stream" : mime);
            sources.put(url, info);
            return info;
        } catch (IOException e) {
            // Removes the partial download so that a later request starts over.
            part.delete();
            throw new DataSourceWrappedException("cannot fetch " + url, e);
        }
    }

    private File cacheFile(String url) {
        // Name is the hex hashCode plus the url length; for example, hashCode 255 and length 30
        // give "ff-30", and a negative hashCode prints as eight hex digits with no minus sign.
        return new File(cacheDir, Integer.toHexString(url.hashCode()) + "-" + url.length());
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
    }

    private static String readLine(InputStream in) throws IOException {
        StringBuilder line = new StringBuilder();
        // Reads one byte at a time up to '\n' or end of stream, drops '\r', and casts each byte to
        // a char, so only ASCII text comes through unchanged.
        for (int c; (c = in.read()) != -1 && c != '\n'; ) {
            if (c != '\r') {
                line.append((char) c);
            }
        }
        return line.toString();
    }
}
