/*
 * Gets the reporting policy for one app key from a strategy server, decodes it, caches it, and
 * falls back to the cache when the server cannot be used. fetch reads the cached StrategyBean and
 * passes it to requestWithRetry, which calls requestServer up to three times, sending the cached
 * sequence number as a header. parseStrategy unwraps the server envelope through hex, decryption,
 * Base64 and gzip. It then hands the resulting XML to parseContent, which builds the
 * ReportStrategy, and saves that XML so fetch can later parse it directly.
 */
package com.ju.lib.datareport;

import android.content.Context;
import android.util.Base64;
import android.util.Pair;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import app.http.HttpClientHolder;
import app.http.builder.SimpleRequest;
import app.http.HttpResponse;

import static logging.LogUtil.debug;
import static logging.LogUtil.error;

class StrategyFetcher {

    private static final String TAG = "StrategyFetcher";
    private Context context;

    /**
     * When non-null, requestServer uses this instead of its built-in address; setStrategyUrl sets
     * it and returns this for chaining.
     */
    private String strategyUrlOverride = null;

    private String appKey;
    private String appVersion;
    private String deviceId;
    // parts of aes key
    private AesCipher cipher;
    {
        String aesKey = "<aes-key-part-1>";
        String aesIv = "<aes-key-part-2>";
        cipher = new AesCipher(aesKey, aesIv);
    }
    private GzipCompressor decoder = new GzipCompressor();

    public StrategyFetcher(Context context, String appKey, String deviceId, String appVersion) {
        debug(TAG, "getStrategy: " + deviceId + ", " + appKey);
        this.context = context;
        this.appKey = appKey;
        this.deviceId = deviceId;
        this.appVersion = appVersion;
    }

    public StrategyFetcher setStrategyUrl(String url) {
        this.strategyUrlOverride = url;
        return this;
    }

    /**
     * Casts without checking; a non-element node at index throws ClassCastException, which the
     * outer catch in parseContent turns into a null result.
     */
    private Element getElementAt(NodeList nodeList, int index) {
        return (Element) nodeList.item(index);
    }

    /**
     * getElementsByTagName searches all descendants, so this finds the first match at any depth in
     * document order, or null.
     */
    private Element getChildElement(Element root, String tagName) {
        Node node = root.getElementsByTagName(tagName).item(0);
        if (node == null) {
            debug(TAG, "unless: " + tagName);
            return null;
        }
        return (Element) node;
    }

    private NodeList getChildNodes(Element root, String tagName) {
        Node node = root.getElementsByTagName(tagName).item(0);
        if (node == null) {
            debug(TAG, "unless: " + tagName);
            return null;
        }
        return node.getChildNodes();
    }

    /**
     * Returns null for a missing element, but an element with no children makes getFirstChild
     * null, and the call then throws NullPointerException.
     */
    private String getChildText(Element root, String tagName) {
        Element element = getChildElement(root, tagName);
        if (element == null) {
            debug(TAG, "unless: " + tagName);
            return null;
        }
        return element.getFirstChild().getNodeValue();
    }

    /**
     * Any nonzero integer is true, e.g. "2"; a missing or non-numeric value reads as 0 and gives
     * false.
     */
    private boolean getBoolean(Element root, String tag) {
        return getInt(root, tag) != 0;
    }

    /**
     * A missing tag gives null, and Integer.parseInt(null) throws NumberFormatException, so the
     * result is 0, as it is for "abc" or an out-of-range value.
     */
    private int getInt(Element root, String tag) {
        try {
            return Integer.parseInt(getChildText(root, tag));
        } catch (Exception e) {
            return 0;
        }
    }

    private long getLong(Element root, String tag) {
        try {
            return Long.parseLong(getChildText(root, tag));
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Two hex digits make one byte, high digit first: "1a" gives (1 << 4) | 10 = 26. Since len is
     * length / 2, an odd trailing character is dropped, so "1a7" yields one byte.
     */
    private byte[] hexToBytes(String hex) {
        final char[] data = hex.toCharArray();
        final int len = hex.length() / 2;
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            int j = i * 2;
            int high = Character.digit(data[j], 16) << 4;
            out[i] = (byte) (Character.digit(data[j + 1], 16) | high);
        }
        return out;
    }

    /**
     * Decodes only when resultCode is 0, and a missing or non-numeric code also reads as 0. Any
     * other code, or an exception while parsing or decoding, yields null.
     */
    private ReportStrategy parseStrategy(InputStream inputStream) {
        try {
            Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(inputStream).getDocumentElement();
            int resultCode = getInt(root, "resultCode");
            debug(TAG, "resultCode = " + resultCode);
            if (resultCode == 0) {
                String policyContent = getChildText(root, "policyContent");
                debug(TAG, "policyContent = " + policyContent);
                // hex -> decrypt -> Base64 -> decompress
                byte[] content = hexToBytes(policyContent);
                content = cipher.decrypt(content);
                content = Base64.decode(new String(content, "UTF-8"), Base64.DEFAULT);
                content = decoder.decompress(content);

                ReportStrategy strategy = parseContent(new ByteArrayInputStream(content));
                if (strategy != null) {
                    debug(TAG, "content: " + new String(content, "UTF-8"));
                    // Stores the decompressed XML rather than the hex payload, so fetch can pass
                    // it straight to parseContent, and stores it only when it parsed into a
                    // strategy.
                    ReportDatabase.getInstance(context).insertStrategy(new StrategyBean(appKey, content, strategy.getPolicySeq()));
                }
                return strategy;
            }
        } catch (Exception e) {
            error(TAG, e, "");
        }
        return null;
    }


    /**
     * Parses plain policy XML, either freshly decoded or read from the cache. It returns null for
     * a nonzero code or when anything outside the per-category tries throws.
     */
    private ReportStrategy parseContent(InputStream inputStream) {
        try {
            Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(inputStream).getDocumentElement();
            ReportStrategy strategy = new ReportStrategy();
            int resultCode = getInt(root, "resultCode");
            debug(TAG, "resultCode = " + resultCode);
            if (resultCode == 0) {
                strategy.setResultCode(resultCode);
                strategy.setNetType(getInt(root, "netType"));
                strategy.setPolicySeq(getInt(root, "policySeq"));
                strategy.setEncrypt(getBoolean(root, "encrypt"));
                strategy.setCompress(getBoolean(root, "compress"));
                // Each category is built in its own try, so one bad category, such as an address
                // element with no text, falls back to DEFAULT without dropping the others.
                try {
                    strategy.setBusiness(new ReportStrategy.TypeStrategy(
                            getBoolean(root, "serStatus"),
                            getChildText(root, "serAddress"),
                            getLong(root, "serduration"),
                            getInt(root, "serfileSize")));
                } catch (Exception e) {
                    strategy.setBusiness(ReportStrategy.StrategyDefaults.DEFAULT);
                }
                try {
                    strategy.setDebug( new ReportStrategy.TypeStrategy(
                            getBoolean(root, "dotStatus"),
                            getChildText(root, "dotAddress"),
                            getLong(root, "dotduration"),
                            getInt(root, "dotfileSize")));
                } catch (Exception e) {
                    strategy.setDebug(ReportStrategy.StrategyDefaults.DEFAULT);
                }
                try {
                    strategy.setException(new ReportStrategy.TypeStrategy(
                            getBoolean(root, "excStatus"),
                            getChildText(root, "excAddress"),
                            getLong(root, "excduration"),
                            getInt(root, "excfileSize")));
                } catch (Exception e) {
                    strategy.setException(ReportStrategy.StrategyDefaults.DEFAULT);
                }
                // Children of the first dotExcTagList are tag entries; each with a nonzero
                // eventStatus adds its eventCode text, and a missing list leaves the set empty.
                NodeList tagNodes = getChildNodes(root, "dotExcTagList");
                Set<String> tags = new HashSet<>(tagNodes != null? tagNodes.getLength() : 0);
                debug(TAG, "count = " + (tagNodes != null? tagNodes.getLength() : "null"));
                for (int i = 0, count = tagNodes != null ? tagNodes.getLength() : 0; i < count; i++) {
                    Element tagElement = getElementAt(tagNodes, i);
                    if (getBoolean(tagElement, "eventStatus")) {
                        tags.add(getChildText(tagElement, "eventCode"));
                    }
                }
                strategy.setTags(tags);

                // Maps each child element's name to its first child's value, or "" when it is
                // empty; without paramsTagList, ext is an immutable empty map.
                Element paramsElement = getChildElement(root, "paramsTagList");
                if (paramsElement != null) {
                    NodeList paramNodes = paramsElement.getChildNodes();
                    int count = paramNodes.getLength();
                    Map<String, String> ext = new HashMap<>(count);
                    for (int i = 0; i < count; i++) {
                        Element element = getElementAt(paramNodes, i);
                        if (element.getChildNodes().getLength() == 0) {
                            ext.put(element.getNodeName(), "");
                        } else {
                            ext.put(element.getNodeName(), element.getChildNodes().item(0).getNodeValue());
                        }
                    }
                    strategy.setExt(ext);
                } else {
                    strategy.setExt(Collections.<String,String>emptyMap());
                }

                debug(TAG, "BEAN: " + strategy);
                return strategy;
            }
        } catch (Exception e) {
            error(TAG, e, "parseContent error! ");
        }
        return null;
    }

    /**
     * Makes up to three attempts on the calling thread, sleeping 3 and then 5 minutes after the
     * first two failures. A body that arrives but fails to parse counts as success with a null
     * strategy, so it returns null at once.
     */
    private ReportStrategy requestWithRetry(StrategyBean last) {
        // The loop runs length + 1 times, and entry i is the wait in minutes after failed attempt
        // i.
        final int[] retryMin = {3, 5};
        for (int i = 0; i <= retryMin.length; i++) {
            Pair<ReportStrategy, Boolean> result = requestServer(last);
            if (!result.second) {
                if (i < retryMin.length) {
                    debug(TAG, "requestServer fail, will retry after ", retryMin[i], "min");
                    try {
                        Thread.sleep(retryMin[i] * 60 * 1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        Thread.currentThread().interrupt();
                        return null;
                    }
                    continue;
                } else {
                    return null;
                }
            }
            return result.first;
        }
        return null;
    }

    /**
     * The Boolean says whether a successful response with a body arrived and drives retries; the
     * strategy beside it can still be null when the Boolean is true.
     */
    private Pair<ReportStrategy, Boolean> requestServer(StrategyBean last) {
        debug(TAG, "last = " + last);
        InputStream stream = null;
        try {
            debug(TAG, "requestServer mStrategyUrlExternal = " + strategyUrlOverride);
            final String strategyUrl = strategyUrlOverride != null ? strategyUrlOverride : "https://strategy.example/log/get_dotexception_strategy";
            debug(TAG, "requestServer strategyUrlTemp = ", strategyUrl);

            SimpleRequest request = HttpClientHolder.getClient()
                    .get()
                    .setUrl(strategyUrl)
                    .putHeader("version", "7.3")
                    .putHeader("policySeq", last == null ? "0" : String.valueOf(last.getPolicy()))
                    .putHeader("deviceId", deviceId)
                    .putHeader("appKey", appKey)
                    .putHeader("reportTag", "1")
                    .putHeader("receiveTag", "0")
                    .putHeader("appVersion", appVersion);
            debug(TAG, "request strategy: ", request.toString());
            HttpResponse response = request.execute();
            if (response != null && response.isSuccessful() && response.getBody() != null) {
                stream = response.getBody().getInputStream();
                return new Pair<>(parseStrategy(stream), true);
            }
        } catch (Exception e) {
            error(TAG, e, "requestServer strategy error! ");
        } finally {
            // Runs on every path, including the early return after parseStrategy has read the
            // stream.
            IoUtils.closeQuietly(stream);
        }

        return new Pair<>(null, false);
    }

    /**
     * Reads the cache first so its sequence number goes into the request, and returns the server's
     * strategy when there is one. Otherwise it re-parses the cached XML, and returns null when
     * neither works; with retries it can block for over eight minutes.
     */
    public ReportStrategy fetch() {
        ReportDatabase db = ReportDatabase.getInstance(context);
        StrategyBean last = db.queryStrategy(appKey);
        ReportStrategy strategy = requestWithRetry(last);
        if (strategy != null) {
            return strategy;
        }
        if (last != null) {
            try {
                return parseContent(new ByteArrayInputStream(last.getContent()));
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }
}
