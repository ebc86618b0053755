package app.engine.bridge;

/**
 * Hears the engine open and close its JS apps, by app package.
 */
public interface EsAppListener {
    void onEsAppOpen(String appPackage);

    void onEsAppClose(String appPackage);
}
