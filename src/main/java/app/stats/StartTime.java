package app.stats;

/**
 * When the app first reached the engine proxy (uptime in ms).
 */
public final class StartTime {
    public static long startUptime;

    private StartTime() {
    }
}
