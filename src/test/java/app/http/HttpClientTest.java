/*
 * Exercises the HttpClient that HttpClientHolder builds, against LocalServer. For any path under
 * /client/, the server echoes the method, host, path, query and body text, so each assertion reads
 * back from the response what was actually sent. Synchronous GET, form, text and raw-body requests
 * are covered, along with asynchronous send through a Callback. Errors are checked on both paths:
 * on the synchronous path they arrive as HttpException codes, and on the asynchronous path through
 * onFailure. Each test re-initialises the holder with fresh timeouts.
 */
package app.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class HttpClientTest {
    private LocalServer server;

    @Before
    public void setUp() {
        server = LocalServer.start();
        // The "*" method matches every verb. A request with no query echoes "null" after the
        // question mark, and one with no body ends in a space, as the expectations below show.
        server.route("*", "/client/", r -> LocalServer.Response.text(200,
                r.method + " " + r.host + r.path + "?" + r.query + " " + r.bodyText()));
        // Runs before each test, so getInstance returns a client with 5000 ms connect and read
        // timeouts.
        HttpClientHolder.init(HttpClientHolder.builder().connectTimeout(5000L).readTimeout(5000L));
    }

    /**
     * Returns the newest request the server recorded for the path. It fails with an index error if
     * none reached it.
     */
    private LocalServer.Request last(String path) {
        List<LocalServer.Request> received = server.received(path);
        return received.get(received.size() - 1);
    }

    @Test
    public void sendsGetFormTextAndRawRequests() {
        HttpClient client = HttpClientHolder.getInstance();
        // The value "1 2" is sent as a=1+2, with the space encoded as a plus. The body is empty,
        // so the echo ends in a space.
        HttpResponse get = client.get().setUrl("https://api.vendor.example/client/get")
                .setParams(Collections.singletonMap("a", "1 2")).putHeader("X-Test", "yes").execute();
        assertEquals("GET api.vendor.example/client/get?a=1+2 ", get.getBody().string());
        assertEquals("yes", last("/client/get").header("X-Test"));

        // The form body encodes "x&y" as b=x%26y, the query stays null, and addField is expected
        // to go out as a request header. Params are set before the URL, and that order still
        // works.
        HttpResponse form = client.newForm().putParams(Collections.singletonMap("b", "x&y"))
                .setUrl("http://api.vendor.example/client/form").addField("X-Sign-For", "s").execute();
        assertEquals("POST api.vendor.example/client/form?null b=x%26y", form.getBody().string());
        assertEquals("s", last("/client/form").header("X-Sign-For"));

        // The text goes out unchanged. The check on Content-Type uses startsWith so that anything
        // added after the media type still passes.
        HttpResponse text = client.newText().setMediaType("application/json").setText("{\"k\":1}")
                .setUrl("https://api.vendor.example/client/text").execute();
        assertEquals("POST api.vendor.example/client/text?null {\"k\":1}", text.getBody().string());
        assertTrue(last("/client/text").header("Content-Type").startsWith("application/json"));

        // The body is built from the three UTF-8 bytes of "raw", so the server sees Content-Length
        // 3.
        RequestHelper.RequestBody raw = new RequestHelper.RequestBody.Builder().setContentType("application/octet-stream")
                .setContent(RequestHelper.createContent("application/octet-stream", "raw".getBytes(StandardCharsets.UTF_8))).build();
        HttpResponse post = client.newRequest().setUrl("http://api.vendor.example/client/raw").setRequestBody(raw).execute();
        assertEquals(200, post.getCode());
        assertEquals("POST api.vendor.example/client/raw?null raw", post.getBody().string());
        assertEquals("3", last("/client/raw").header("Content-Length"));
    }

    @Test
    public void asyncRequestsAnswerTheCallback() throws Exception {
        Recorder ok = new Recorder(null);
        HttpClientHolder.getInstance().send(new RequestHelper.Request().url("http://api.vendor.example/client/async").get().build(), ok);
        assertTrue(ok.done.await(10, TimeUnit.SECONDS));
        assertEquals("GET api.vendor.example/client/async?null ", ok.body);

        // Nothing listens on port 1: the connect error reaches onFailure.
        Recorder refused = new Recorder(null);
        // A refused connection surfaces as an IOException, not an HttpException, on the async
        // path.
        HttpClientHolder.getInstance().send(new RequestHelper.Request().url("http://127.0.0.1:1/client").get().build(), refused);
        assertTrue(refused.done.await(10, TimeUnit.SECONDS));
        assertTrue(refused.error instanceof IOException);

        // An HttpException out of onSuccess is handed to onFailure.
        HttpException thrown = new HttpException(1001, "read failed");
        // This recorder throws the given exception from onSuccess. The test expects that same
        // object in onFailure, which is where the latch is counted down.
        Recorder failing = new Recorder(thrown);
        HttpClientHolder.getInstance().send(new RequestHelper.Request().url("http://api.vendor.example/client/async").get().build(), failing);
        assertTrue(failing.done.await(10, TimeUnit.SECONDS));
        assertSame(thrown, failing.error);
    }

    @Test
    public void syncErrorsThrowHttpException() {
        HttpClient client = HttpClientHolder.getInstance();
        // On the sync path, a refused connection maps to code 1001 and a null URL maps to -1.
        assertEquals(1001, codeOf(() -> client.get().setUrl("http://127.0.0.1:1/client").execute()));
        assertEquals(-1, codeOf(() -> client.get().setUrl(null).execute()));
    }

    /**
     * Returns the code of the HttpException the call throws. Any other exception propagates, and
     * no exception at all fails the test.
     */
    private static int codeOf(Runnable call) {
        try {
            call.run();
        } catch (HttpException e) {
            return e.getCode();
        }
        throw new AssertionError("no HttpException");
    }

    /**
     * The latch has one count, released by either callback. Fields written on the callback thread
     * are read only after await, and the latch makes those writes visible.
     */
    private static final class Recorder implements Callback {
        final CountDownLatch done = new CountDownLatch(1);
        final HttpException toThrow;
        String body;
        Exception error;

        Recorder(HttpException toThrow) {
            this.toThrow = toThrow;
        }

        @Override
        public void onSuccess(HttpResponse response) {
            if (toThrow != null) {
                throw toThrow;
            }
            body = response.getBody().string();
            done.countDown();
        }

        @Override
        public void onFailure(RequestHelper request, HttpResponse.Listener listener, Exception error) {
            this.error = error;
            done.countDown();
        }
    }
}
