package standin;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;

/**
 * Stand-in for the JS engine's init service (not the real server). It takes the signed init form
 * as the raw body, refuses a form without an app id or a sign, and gives each app (app id and
 * package) one SDK id, the same on every later init. A test's own call can hold its answers, or
 * take the service down (HTTP 503).
 */
public final class EngineServices {
    private static final Map<String, String> SDK_IDS = new ConcurrentHashMap<>();
    private static volatile CountDownLatch answerGate = new CountDownLatch(0);
    private static volatile boolean down;

    private EngineServices() {
    }

    /** A test's own call: init answers wait until the gate opens. */
    public static void holdAnswers(CountDownLatch gate) {
        answerGate = gate;
    }

    /** A test's own call: takes the service down (HTTP 503 to every init) or brings it back. */
    public static void setDown(boolean isDown) {
        down = isDown;
    }

    static void register(LocalServer server) {
        server.route("api-es.vendor.example", "/api/v1/sdk/init", request -> {
            answerGate.await();
            if (down) {
                return LocalServer.Response.text(503, "unavailable");
            }
            Map<String, String> form = LocalServer.Request.decode(request.bodyText());
            String appId = form.get("appid");
            if (appId == null || appId.isEmpty() || !form.containsKey("sign")) {
                return LocalServer.Response.json("{\"code\":400,\"msg\":\"unknown app\"}");
            }
            String id = SDK_IDS.computeIfAbsent(appId + "/" + form.get("pkg"),
                    k -> String.valueOf(UUID.randomUUID().getMostSignificantBits() & Long.MAX_VALUE));
            return LocalServer.Response.json("{\"code\":200,\"data\":{\"id\":\"" + id + "\"}}");
        });
    }
}
