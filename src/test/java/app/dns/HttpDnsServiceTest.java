package app.dns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.http.DnsResult;
import standin.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class HttpDnsServiceTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void asksOnceThenAnswersFromMemoryAndFile() throws Exception {
        LocalServer server = LocalServer.start();
        File dir = folder.getRoot();
        // The baseline count lets the test ignore requests recorded before it started.
        int before = server.received("/gslb/resolve").size();

        DnsResult result = new HttpDnsService(dir, false, "dev-1").lookup("pay.vendor.example");
        assertEquals("127.0.0.1", result.primaryAddresses().get(0).getHostAddress());
        assertEquals(300, result.getTtl());
        // get(before) picks the first request made by this test.
        LocalServer.Request asked = server.received("/gslb/resolve").get(before);
        assertEquals("pay.vendor.example", asked.param("host"));
        assertEquals("dev-1", asked.param("deviceId"));
        assertTrue(new File(dir, "DNS_pay.vendor.example").exists());

        // a second service over the same folder answers from the file
        HttpDnsService second = new HttpDnsService(dir, false, "dev-1");
        assertEquals("127.0.0.1", second.lookup("pay.vendor.example").getIps().get(0));
        // Still only one new request: the second service answered from the file.
        assertEquals(before + 1, server.received("/gslb/resolve").size());

        // a dropped host is asked again
        second.update("pay.vendor.example", null);
        second.lookup("pay.vendor.example");
        // Clearing the host with null forces a second request.
        assertEquals(before + 2, server.received("/gslb/resolve").size());
    }
}
