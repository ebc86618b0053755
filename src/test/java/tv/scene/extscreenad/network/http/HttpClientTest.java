/*
 * Tests HttpClient against LocalServer routes for the SDK's config, bid and download URLs. Each
 * call reports through a ResultCallback that stores either the data or "code:msg" in result. await
 * polls that value while idling the main looper so that callbacks posted there can run. result
 * must be reset to null before a second call in the same test, or await returns the earlier value
 * at once.
 */
package tv.scene.extscreenad.network.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

import standin.LocalServer;
import tv.scene.extscreenad.opensdk.common.SdkConfig;

@RunWith(RobolectricTestRunner.class)
public class HttpClientTest {

    private HttpClient client;
    private final AtomicReference<Object> result = new AtomicReference<>();

    @Before
    public void setUp() {
        LocalServer.start();
        client = new HttpClient(10);
    }

    @Test
    public void postTravelsInTheEnvelopeAndTheAnswerIsOpened() throws Exception {
        client.post(SdkConfig.CONFIG_URL, "{\"app_key\":\"key-1\"}", callback());
        // The answer reaches onSuccess already opened, as plain JSON text.
        JSONObject answer = new JSONObject((String) await());
        assertEquals(0, answer.getJSONObject("data").getInt("ad_creatives_protocol"));
        // The request JSON is sent wrapped in an envelope whose first key is "body".
        assertTrue(LocalServer.start().received("/sdk/config").get(0).bodyText().startsWith("{\"body\":"));
    }

    @Test
    public void anErrorInsideTheEnvelopeIsTheWholeAnswer() throws Exception {
        client.post(SdkConfig.BID_URL, "{\"imp\":[]}", callback());
        // The 401 inside the envelope is parsed as JSON here, so it arrives through onSuccess as
        // the whole answer and not through onError.
        assertEquals(401, new JSONObject((String) await()).getInt("code"));
    }

    @Test
    public void downloadWritesTheFileOrFailsWithCode100() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "creative");
        client.downloadFile(file, "https://adx.vendor.example/creative/video-1", callback());
        assertEquals(file.getAbsolutePath(), await());
        // 64 * 1024 = 65536 bytes must be written to the file.
        assertEquals(64 * 1024, Files.size(file.toPath()));

        result.set(null);
        client.downloadFile(file, "https://adx.vendor.example/missing", callback());
        // A download that fails reports error code 100.
        assertTrue(String.valueOf(await()).startsWith("100:"));
    }

    @Test
    public void aRequestThatCannotBeBuiltOrAnAnswerThatCannotBeOpenedIsAnError() throws Exception {
        client.post("not a url", "{}", callback());
        // A URL that cannot be built reports code 20.
        assertTrue(String.valueOf(await()).startsWith("20:"));

        LocalServer.start().route("*", "/sdk/garbled", r -> LocalServer.Response.json(
                "{\"code\":0,\"data\":\"AAAAAAAAAAAAAAAAAAAAAA==0123456789abcdef\"}"));
        result.set(null);
        client.get("https://adx.vendor.example/sdk/garbled", callback());
        String error = String.valueOf(await());
        assertTrue(error, error.startsWith("20:") && error.contains("decrypt"));
    }

    private ResultCallback<String> callback() {
        return new ResultCallback<String>() {
            @Override
            public void onError(int code, String msg) {
                result.set(code + ":" + msg);
            }

            @Override
            public void onSuccess(String data) {
                result.set(data);
            }
        };
    }

    private Object await() throws InterruptedException {
        // The loop waits at most 500 × 20 ms, about 10 s, and then returns whatever result holds,
        // which may be null, without asserting.
        for (int i = 0; i < 500 && result.get() == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        return result.get();
    }
}
