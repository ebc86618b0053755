package app.address;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.http.HttpClientHolder;
import app.http.HttpException;
import standin.LocalServer;
import standin.NetServices;

@RunWith(RobolectricTestRunner.class)
public class DynamicAddressManagerTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void fetchesTheDomainListAndReplacesHostsFromIt() throws Exception {
        LocalServer server = LocalServer.start();
        // Echoing the Host and X_REAL_HOST headers lets the last assertion see where the request
        // went and what header it carried.
        server.route("*", "/address/", r -> LocalServer.Response.text(200, r.host + " " + r.header("X_REAL_HOST")));
        NetServices.setDomains("http://svc.vendor.example", "http://svc-b.vendor.example");
        File dir = folder.newFolder("dns");
        HttpClientHolder.init(HttpClientHolder.builder().connectTimeout(5000L).readTimeout(5000L)
                .configureCache(false, "dev-2", dir));

        DynamicAddressManager manager = DynamicAddressManager.getInstance(dir.getPath(), "", "dev-2");
        // Polls up to 200 times 100 ms, about 20 seconds, and stops as soon as the mapping
        // appears.
        for (int i = 0; i < 200 && !"http://svc-b.vendor.example".equals(manager.getAddress("http://svc.vendor.example")); i++) {
            Thread.sleep(100);
        }
        assertEquals("http://svc-b.vendor.example", manager.getAddress("http://svc.vendor.example"));
        List<LocalServer.Request> asked = server.received("/pds/getAppPlatformDomainList");
        // Reads the last recorded request, because earlier ones may also be in the server's
        // record.
        assertEquals("dev-2", asked.get(asked.size() - 1).param("deviceId"));

        // the cache keeps the list as served (encrypted) and reads back
        String cached = new String(Files.readAllBytes(new File(dir, "ADDRESS.json").toPath()));
        // The plain host name must not appear in the file, so the entries are not stored as clear
        // text.
        assertFalse(cached.contains("svc-b"));
        AddressResponse loaded = new AddressRepository(dir.getPath(), "", "dev-2").loadFromFile();
        // The first address of the first service list decrypts back to the second domain.
        assertEquals("http://svc-b.vendor.example", AddressFileUtils.decryptString(loaded.appServiceList.get(0).addressList.get(0)));

        // requests to the listed host go to its address, with the HTTP-DNS address in X_REAL_HOST
        assertEquals("svc-b.vendor.example 127.0.0.1", HttpClientHolder.getInstance().get()
                .setUrl("http://svc.vendor.example/address/x").execute().getBody().string());
    }

    @Test
    public void aSignInPortalsPageIsNotTakenForTheList() throws Exception {
        LocalServer.start();
        File dir = folder.newFolder("portal");
        NetServices.setPortal(true);
        try {
            new AddressRepository(dir.getPath(), "", "dev-3").fetchRemote("0");
            fail("an unsigned answer was taken for the domain list");
        } catch (HttpException expected) {
            // A rejected answer must leave no cache file behind.
            assertFalse(new File(dir, "ADDRESS.json").exists());
        } finally {
            // Portal mode is switched off again so that later tests get normal answers.
            NetServices.setPortal(false);
        }
    }
}
