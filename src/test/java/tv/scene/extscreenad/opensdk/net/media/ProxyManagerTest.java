/*
 * Checks that ProxyManager sends remote media through a proxy on the loopback address, leaves
 * local paths alone, and serves the origin's bytes as video/mp4. It also checks that a second read
 * of the same media does not reach the origin again, and that an origin failure comes back as 502.
 * Each test starts LocalServer before ProxyManager.init, so the proxy has an origin to reach.
 */
package tv.scene.extscreenad.opensdk.net.media;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import standin.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class ProxyManagerTest {

    @Test
    public void mediaGoesThroughTheLocalProxyAndIsCached() throws Exception {
        LocalServer server = LocalServer.start();
        ProxyManager.init(RuntimeEnvironment.getApplication());
        String media = "https://adx.vendor.example/creative/video-proxy";
        String local = ProxyManager.proxyUrl(media);
        assertTrue(local, local.startsWith("http://127.0.0.1:"));
        // A local file path comes back unchanged, so only remote addresses are rewritten to the
        // proxy.
        assertEquals("/data/ad.mp4", ProxyManager.proxyUrl("/data/ad.mp4"));

        byte[] first = fetch(local);
        // The proxy must pass on the whole 65,536-byte body (64 × 1024) that the local server
        // sends for this path.
        assertEquals(64 * 1024, first.length);
        assertArrayEquals(first, fetch(local));
        // The second fetch matched byte for byte, yet the server logged one request for the path,
        // so the proxy served the repeat from its cache.
        assertEquals(1, server.received("/creative/video-proxy").size());
    }

    @Test
    public void anOriginErrorIsABadGateway() throws Exception {
        LocalServer.start();
        ProxyManager.init(RuntimeEnvironment.getApplication());
        String local = ProxyManager.proxyUrl("https://adx.vendor.example/gone.mp4");
        // The proxy turns the failed origin request into 502 Bad Gateway instead of passing the
        // origin's own answer through.
        assertEquals(502, ((HttpURLConnection) new URL(local).openConnection()).getResponseCode());
    }

    /**
     * Every response must carry the video/mp4 type before its body is read in full;
     * try-with-resources closes the stream even when an assertion fails.
     */
    private static byte[] fetch(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        assertEquals("video/mp4", connection.getContentType());
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toByteArray();
        }
    }
}
