/*
 * Tests Http2Stack's retries, host rewriting, added headers and read timeout against a
 * LocalServer. The "/stack/" route answers with the host name it received, so a response body
 * shows which name a request was sent under. The domain suffix comes from the persist.his.domain
 * system property, which is set through the Robolectric shadow and cleared after each test. The
 * tests expect requests to the example hosts to reach this local server.
 */
package hisense.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemProperties;

import app.address.AddressProvider;
import app.http.DnsResult;
import app.http.HttpException;
import app.http.HttpStack;
import app.http.RequestHelper;
import standin.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class Http2StackTest {
    private LocalServer server;

    @Before
    public void setUp() {
        server = LocalServer.start();
        // The body echoes the request's host, so tests can read back any rewriting.
        server.route("*", "/stack/", r -> LocalServer.Response.text(200, r.host));
    }

    @After
    public void tearDown() {
        // Clears the property so a domain set in one test does not leak into the next.
        ShadowSystemProperties.override("persist.his.domain", "");
    }

    @Test
    public void retriesUpToTheRetryCount() {
        AtomicInteger calls = new AtomicInteger();
        // The first three calls answer 503 and every later call answers 200.
        server.route("*", "/stack/retry", r -> calls.incrementAndGet() <= 3
                ? LocalServer.Response.text(503, "busy") : LocalServer.Response.text(200, "ok"));
        // setRetry(1, ...) allows one retry, so each execute makes at most two attempts, with the
        // lambda giving 10 for every attempt. The first execute makes calls 1 and 2, both 503, and
        // returns 503. The second execute makes call 3 (503) and call 4 (200), and returns 200.
        Http2Stack stack = new Http2Stack(new HttpStack.Options().setRetry(1, attempt -> 10L), null);
        RequestHelper request = new RequestHelper.Request().url("http://api.vendor.example/stack/retry").get().build();

        assertEquals(503, stack.execute(request).getCode());
        assertEquals(2, calls.get());
        assertEquals(200, stack.execute(request).getCode());
        assertEquals(4, calls.get());
    }

    @Test
    public void rewritesHostsAndAddsHeaders() {
        ShadowSystemProperties.override("persist.his.domain", "tv.example");
        AddressProvider domainList = new AddressProvider() {
            @Override
            public void start() {
            }

            @Override
            public String getAddress(String domain) {
                // Only old.vendor.example is moved, and every other domain passes through
                // unchanged.
                return domain.equals("https://old.vendor.example") ? "https://moved.vendor.example" : domain;
            }
        };
        HttpStack.DnsCallback dns = new HttpStack.DnsCallback() {
            @Override
            public DnsResult lookup(String host) {
                // Every host resolves to loopback, so rewritten names still reach the local
                // server.
                return new DnsResult.Builder().setHost(host).setIps(Collections.singletonList("127.0.0.1")).build();
            }

            @Override
            public void update(String host, DnsResult result) {
            }
        };
        Http2Stack stack = new Http2Stack(new HttpStack.Options().setAddressProvider(domainList).setDnsCallback(dns), null);

        // dynamic domain first, then the persisted domain: moved.vendor.example -> vendor-moved.tv.example
        String host = stack.execute(new RequestHelper.Request().url("https://old.vendor.example/stack/a")
                .post(RequestHelper.textBody("text/plain", "hello")).build()).getBody().string();
        assertEquals("vendor-moved.tv.example", host);
        List<LocalServer.Request> received = server.received("/stack/a");
        LocalServer.Request request = received.get(received.size() - 1);
        // X_REAL_HOST carries the IP address the DNS callback resolved.
        assertEquals("127.0.0.1", request.header("X_REAL_HOST"));
        // "hello" is 5 bytes long, so the POST body length is 5.
        assertEquals("5", request.header("Content-Length"));

        // the trusted HTTP-DNS host keeps its name
        assertEquals("lbgs.vendor.example", stack.execute(new RequestHelper.Request()
                .url("https://lbgs.vendor.example/stack/b").get().build()).getBody().string());
    }

    @Test
    public void aCallThatFailsUnderTheHostDomainIsSentOnce() {
        ShadowSystemProperties.override("persist.his.domain", "tv.example");
        server.route("*", "/stack/slow", r -> {
            // The route sleeps 1000 ms, which is well past the 200 ms read timeout set below.
            Thread.sleep(1000);
            return LocalServer.Response.text(200, "late");
        });
        Http2Stack stack = new Http2Stack(new HttpStack.Options().setReadTimeout(200), null);
        try {
            stack.execute(new RequestHelper.Request().url("http://api.example.org/stack/slow").get().build());
            fail("a read timeout was not reported");
        } catch (HttpException expected) {
            // Exactly one received request shows that the timed-out call was not sent a second
            // time.
            assertEquals(1, server.received("/stack/slow").size());
        }
    }
}
