package app.engine.bridge;

/**
 * Hears the engine open and close its JS apps, by app package.
 */
public interface TextListener {
    void onEsAppOpen(String appPackage);

    void onEsAppClose(String appPackage);
}
