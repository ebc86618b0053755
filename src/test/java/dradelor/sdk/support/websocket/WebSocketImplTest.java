/*
 * Tests the WebSocket module against an in-process MockWebServer whose upgrade handler echoes
 * frames back. Module callbacks are turned into strings in the events queue, and the server side's
 * open and closing steps go into serverEvents. Each test then polls these queues with timeouts to
 * check the exact order of what was reported. The assertions expect connection ids to follow the
 * order of connect calls on one module instance, starting at 1.
 */
package dradelor.sdk.support.websocket;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.ByteString;

@RunWith(RobolectricTestRunner.class)
public class WebSocketImplTest {

    private final MockWebServer server = new MockWebServer();
    private final WebSocketImpl module = new WebSocketImpl();
    /**
     * Callbacks may arrive on other threads, and the blocking queue lets the test thread wait for
     * them in arrival order.
     */
    private final BlockingQueue<String> events = new LinkedBlockingQueue<>();
    /**
     * Only the server-side listener fills this queue, so server steps never mix with the module
     * events under assertion.
     */
    private final BlockingQueue<String> serverEvents = new LinkedBlockingQueue<>();

    /** Records each event as "event:id[:data]". */
    private final IEsWebSocketModule.EventListener listener = new IEsWebSocketModule.EventListener() {
        @Override
        public void onConnect(int id) {
            events.add("connect:" + id);
        }

        @Override
        public void onDisconnect(int id) {
            events.add("disconnect:" + id);
        }

        @Override
        public void onConnectError(int id, String error) {
            events.add("error:" + id + ":" + error);
        }

        @Override
        public void onMessage(int id, String data) {
            events.add("text:" + id + ":" + data);
        }

        @Override
        public void onMessage(int id, byte[] data) {
            // Bytes are hex-encoded so they compare as text, e.g. {0x01, 0x7f, 0xff} becomes
            // "017fff".
            events.add("bytes:" + id + ":" + ByteString.of(data).hex());
        }
    };

    /** The server echoes text and bytes, and closes when told "close". */
    private final WebSocketListener echo = new WebSocketListener() {
        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            serverEvents.add("open");
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            // The text "close" makes the server start the close with code 1000 instead of echoing,
            // which gives the tests a server-initiated disconnect.
            if (text.equals("close")) {
                webSocket.close(1000, "bye");
            } else {
                webSocket.send(text);
            }
        }

        @Override
        public void onMessage(WebSocket webSocket, ByteString bytes) {
            webSocket.send(bytes);
        }

        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            // Records the close code the client sent, then answers so the closing handshake
            // completes.
            serverEvents.add("closing:" + code);
            webSocket.close(1000, null);
        }
    };

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private String url() {
        return server.url("/ws").toString().replaceFirst("^http", "ws");
    }

    private String next() throws InterruptedException {
        // Waits at most 10 seconds, and a null result fails with "no event" instead of hanging the
        // test.
        String event = events.poll(10, TimeUnit.SECONDS);
        assertNotNull("no event", event);
        return event;
    }

    @Test
    public void connectsSendsAndReceivesTextAndBytesAndReportsTheServersClose() throws Exception {
        // Each enqueued response serves exactly one connection attempt.
        server.enqueue(new MockResponse().withWebSocketUpgrade(echo));
        module.connect(url(), listener);
        assertEquals("connect:1", next());

        module.send(1, "hello");
        assertEquals("text:1:hello", next());
        // Casting 0xff to byte gives -1, which still hex-encodes as "ff".
        module.send(1, (byte) 1, (byte) 0x7f, (byte) 0xff);
        assertEquals("bytes:1:017fff", next());

        module.send(1, "close");
        assertEquals("disconnect:1", next());
    }

    @Test
    public void aServerThatRefusesTheUpgradeIsAConnectErrorOfThatConnection() throws Exception {
        server.enqueue(new MockResponse().withWebSocketUpgrade(echo));
        // Responses are served in order: the first connect gets the upgrade and the second gets
        // the 404.
        server.enqueue(new MockResponse().setResponseCode(404));
        module.connect(url(), listener);
        assertEquals("connect:1", next());

        module.connect(url(), listener);
        String error = next();
        // The error text must carry the connection id and the refused status code.
        assertTrue(error, error.startsWith("error:2:") && error.contains("404"));
    }

    @Test
    public void destroyClosesTheConnectionAndReportsNothingMore() throws Exception {
        server.enqueue(new MockResponse().withWebSocketUpgrade(echo));
        module.connect(url(), listener);
        assertEquals("connect:1", next());

        module.destroy(1);
        // The "open" step was queued by the first connect and is only read now.
        assertEquals("open", serverEvents.poll(10, TimeUnit.SECONDS));
        assertEquals("closing:1000", serverEvents.poll(10, TimeUnit.SECONDS));
        module.send(1, "hello");
        // After destroy, a send produces neither an echo nor a disconnect callback within 500 ms.
        assertEquals(null, events.poll(500, TimeUnit.MILLISECONDS));

        // destroyed while its handshake runs: closed once it opens, with no onConnect
        server.enqueue(new MockResponse().withWebSocketUpgrade(echo).setHeadersDelay(300, TimeUnit.MILLISECONDS));
        // The 300 ms header delay keeps the handshake pending, so destroy(2) runs before the
        // socket opens.
        module.connect(url(), listener);
        module.destroy(2);
        assertEquals("open", serverEvents.poll(10, TimeUnit.SECONDS));
        assertEquals("closing:1000", serverEvents.poll(10, TimeUnit.SECONDS));
        // Nothing is reported for id 2: no connect and no disconnect.
        assertEquals(null, events.poll(500, TimeUnit.MILLISECONDS));
    }
}
