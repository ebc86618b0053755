/*
 * Process-wide singleton that sets up automatic event tracking and then queues events for
 * reporting. The first init captures common device properties, registers the activity lifecycle
 * hooks and runs AutoTrackData.init. track copies those common properties into a fresh JSON
 * object, merges the caller's properties over them and nests the result under "trackinfo" before
 * handing its string to MobManager. getInstance returns null until init has finished building the
 * instance.
 */
package selraro;

import android.app.Application;

import com.data.extanalysis.MobAnalysisClient;
import com.data.extanalysis.MobManager;
import com.data.extanalysis.device.DeviceInfo;

import androidx.annotation.Keep;

import java.util.Map;

import org.json.JSONObject;

public class AutoTrackAPI {

    private static final Object lock = new Object();
    private static AutoTrackAPI instance = null;
    /**
     * Set once by the constructor to an unmodifiable map and shared by every track call.
     */
    private static Map<String, Object> commonProperties = null;

    private AutoTrackAPI(Application application) {
        DeviceInfo.getDistinctId(MobAnalysisClient.getContext());
        commonProperties = AutoTrackData.getDeviceInfo(application.getApplicationContext());

        AutoTrackData.registerLifecycleCallbacks(application);

        AutoTrackData.init(application);

    }

    @Keep
    public static AutoTrackAPI getInstance() {
        return instance;
    }

    @Keep
    public static AutoTrackAPI init(Application application) {

        synchronized (lock) {
            if (instance == null) {
                instance = new AutoTrackAPI(application);
            }
        }
        return instance;
    }

    public void track(String eventName, JSONObject properties) {
        try {
            JSONObject payload = new JSONObject();
            // Copies the shared map into a new object so merging never touches the common
            // properties.
            JSONObject sendProperties = new JSONObject(commonProperties);
            if (properties != null) {
                // Caller keys overwrite common ones of the same name, for example "os_version".
                AutoTrackData.mergeJson(properties, sendProperties);
            }

            payload.put("trackinfo",sendProperties);

            MobManager.getInstance().addReportData(eventName,payload.toString());
        } catch (Exception e) {
            // Any failure is only printed, and the event is dropped.
            e.printStackTrace();
        }
    }
}
