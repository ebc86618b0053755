package standin;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the report SDK's servers (com.ju.lib.datareport), not the real ones: the strategy service
 * (GET https://strategy.example/log/get_dotexception_strategy) and the upload addresses its strategies name.
 * The strategy service answers, for the "appKey" header, the strategy kept for that key (resultCode 1 when
 * there is none) in the wire format the SDK reads: XML whose policyContent is hex of AES of Base64 of gzip
 * of the inner strategy XML. The upload addresses (https://report-upload.example/APPKEY/ser|dot|exc) undo
 * the AES and gzip that the key's strategy asks for and keep each batch, a JSON array.
 * The AES keys are the SDK's placeholders, as written there.
 */
public final class ReportServices {
    static final String UPLOAD_HOST = "report-upload.example";

    /** One app key's strategy, as the service hands it out. */
    public static final class Strategy {
        public boolean encrypt;
        public boolean compress;
        public final Section business = new Section();
        public final Section debug = new Section();
        public final Section exception = new Section();
        /** The event codes the strategy lets through. */
        public final Set<String> tags = new LinkedHashSet<>();
        long policySeq;
    }

    /** One upload section: on or off, the seconds a batch may wait and the rows that make a batch. */
    public static final class Section {
        public boolean status = true;
        public long duration;
        public int fileSize;
    }

    private static final Map<String, Strategy> strategies = new ConcurrentHashMap<>();
    private static final Map<String, List<String>> uploads = new ConcurrentHashMap<>();
    private static long policySeq;

    private ReportServices() {
    }

    /** Sets the strategy the service hands out for appKey; null takes it away. */
    public static synchronized void putStrategy(String appKey, Strategy strategy) {
        if (strategy == null) {
            strategies.remove(appKey);
        } else {
            strategy.policySeq = ++policySeq;
            strategies.put(appKey, strategy);
        }
    }

    /** The batches (JSON arrays) uploaded so far for appKey to section "ser", "dot" or "exc". */
    public static List<String> uploads(String appKey, String section) {
        List<String> list = uploads.get("/" + appKey + "/" + section);
        return list == null ? Collections.emptyList() : new ArrayList<>(list);
    }

    static void register(LocalServer server) {
        server.route("strategy.example", "/log/get_dotexception_strategy", request -> {
            Strategy strategy = strategies.get(String.valueOf(request.header("appKey")));
            if (strategy == null) {
                return xml("<response><resultCode>1</resultCode></response>");
            }
            byte[] inner = innerXml(request.header("appKey"), strategy).getBytes(StandardCharsets.UTF_8);
            byte[] base64 = Base64.getEncoder().encode(gzip(inner));
            byte[] encrypted = aes(Cipher.ENCRYPT_MODE, "<aes-key-part-1>", "<aes-key-part-2>", base64);
            StringBuilder hex = new StringBuilder();
            for (byte b : encrypted) {
                hex.append(String.format("%02x", b));
            }
            return xml("<response><resultCode>0</resultCode><policyContent>" + hex + "</policyContent></response>");
        });
        server.route(UPLOAD_HOST, "/", request -> {
            String[] parts = request.path.split("/");
            Strategy strategy = parts.length == 3 ? strategies.get(parts[1]) : null;
            if (!"POST".equals(request.method) || strategy == null) {
                return LocalServer.Response.text(404, "no upload address " + request.path);
            }
            byte[] body = request.body;
            if (strategy.encrypt) {
                body = aes(Cipher.DECRYPT_MODE, "REPLACE_WITH_KEY", "0000000000000005", body);
            }
            if (strategy.compress) {
                body = gunzip(body);
            }
            uploads.computeIfAbsent(request.path, p -> new CopyOnWriteArrayList<>())
                    .add(new String(body, StandardCharsets.UTF_8));
            return LocalServer.Response.text(200, "ok");
        });
    }

    private static String innerXml(String appKey, Strategy strategy) {
        StringBuilder xml = new StringBuilder("<strategy><resultCode>0</resultCode><netType>0</netType>")
                .append("<policySeq>").append(strategy.policySeq).append("</policySeq>")
                .append("<encrypt>").append(strategy.encrypt ? 1 : 0).append("</encrypt>")
                .append("<compress>").append(strategy.compress ? 1 : 0).append("</compress>");
        section(xml, "ser", appKey, strategy.business);
        section(xml, "dot", appKey, strategy.debug);
        section(xml, "exc", appKey, strategy.exception);
        xml.append("<dotExcTagList>");
        for (String tag : strategy.tags) {
            xml.append("<tag><eventStatus>1</eventStatus><eventCode>").append(tag).append("</eventCode></tag>");
        }
        return xml.append("</dotExcTagList><paramsTagList></paramsTagList></strategy>").toString();
    }

    private static void section(StringBuilder xml, String name, String appKey, Section section) {
        xml.append('<').append(name).append("Status>").append(section.status ? 1 : 0).append("</").append(name).append("Status>")
                .append('<').append(name).append("Address>https://").append(UPLOAD_HOST).append('/').append(appKey)
                .append('/').append(name).append("</").append(name).append("Address>")
                .append('<').append(name).append("duration>").append(section.duration).append("</").append(name).append("duration>")
                .append('<').append(name).append("fileSize>").append(section.fileSize).append("</").append(name).append("fileSize>");
    }

    private static LocalServer.Response xml(String text) {
        return new LocalServer.Response(200, "text/xml; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    private static byte[] aes(int mode, String key, String iv, byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8)));
        return cipher.doFinal(data);
    }

    private static byte[] gzip(byte[] data) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (OutputStream gzip = new GZIPOutputStream(out)) {
            gzip.write(data);
        }
        return out.toByteArray();
    }

    private static byte[] gunzip(byte[] data) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream gzip = new GZIPInputStream(new ByteArrayInputStream(data))) {
            byte[] buffer = new byte[4096];
            for (int n; (n = gzip.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
        }
        return out.toByteArray();
    }
}
