package stats;

import android.app.Application;

import com.data.extanalysis.MobAnalysisClient;
import com.data.extanalysis.crash.CrashHandler;

import selraro.AutoTrackAPI;

/**
 * Starts device analytics once the engine is up: the analysis client with the release upload
 * address, crash capture and the automatic tracking of activities.
 */
public class StatsInitializer {
    public static void init(Application application) {
        MobAnalysisClient.init(application, false);
        CrashHandler.init(application, false);
        AutoTrackAPI.init(application);
    }
}
