package standin;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the JS engine's init service (not the real server). It takes the signed init form
 * as the raw body, refuses a form without an app id or a sign, and gives each app (app id and
 * package) one SDK id, the same on every later init.
 */
final class EngineServices {
    private static final Map<String, String> SDK_IDS = new ConcurrentHashMap<>();

    private EngineServices() {
    }

    static void register(LocalServer server) {
        server.route("api-es.vendor.example", "/api/v1/sdk/init", request -> {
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
