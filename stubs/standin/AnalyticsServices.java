package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the device-analytics upload server (POST https://reports.example/api/v2/data), not
 * the real one: it keeps the events of every batch it accepts in memory and answers {"code":200};
 * a batch holding anything but event objects gets {"code":400}. While a test has it down it
 * answers HTTP 503, and while a test puts a portal before it, HTTP 200 with the portal's HTML page.
 */
public final class AnalyticsServices {

    private static final List<JSONObject> events = new CopyOnWriteArrayList<>();

    private static volatile boolean down;

    private static volatile boolean portal;

    private AnalyticsServices() {
    }

    static void register(LocalServer server) {
        server.route("reports.example", "/api/v2/data", request -> {
            if (down) {
                return LocalServer.Response.text(503, "unavailable");
            }
            if (portal) {
                return new LocalServer.Response(200, "text/html; charset=utf-8",
                        "<html><body>Sign in to use this network</body></html>".getBytes(StandardCharsets.UTF_8));
            }
            Object batch = JSON.parse(request.bodyText());
            // The app sends the batch array as a JSON string, each row again as JSON text.
            if (batch instanceof String) {
                batch = JSON.parse((String) batch);
            }
            List<JSONObject> accepted = new ArrayList<>();
            if (batch instanceof JSONArray) {
                for (Object row : (JSONArray) batch) {
                    Object event = row instanceof String ? JSON.parse((String) row) : row;
                    if (!(event instanceof JSONObject) || !((JSONObject) event).containsKey("event")) {
                        accepted = null;
                        break;
                    }
                    accepted.add((JSONObject) event);
                }
            }
            if (accepted == null || accepted.isEmpty()) {
                return LocalServer.Response.json("{\"code\":400,\"msg\":\"not a batch of events\"}");
            }
            events.addAll(accepted);
            return LocalServer.Response.json("{\"code\":200,\"count\":" + accepted.size() + "}");
        });
    }

    /** The stored events with this name, oldest first. */
    public static List<JSONObject> events(String name) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject event : events) {
            if (name.equals(event.getString("event"))) {
                list.add(event);
            }
        }
        return list;
    }

    /** Takes the server down (HTTP 503 to every upload) or brings it back. */
    public static void setDown(boolean isDown) {
        down = isDown;
    }

    /** Puts a network's sign-in portal before the server (its HTML page to every upload) or takes it away. */
    public static void setPortal(boolean behindPortal) {
        portal = behindPortal;
    }
}
