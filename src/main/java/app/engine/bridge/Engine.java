/*
 * Lists what the app asks of the engine: init it with the config, start apps with or without a
 * view callback, run scripts, register component and module classes given as strings, and release
 * it.
 */
package app.engine.bridge;

import android.app.Application;
import android.content.Context;

import dradelor.sdk.core.EsData;
import dradelor.sdk.core.internal.EsViewController;

/**
 * The JS app engine as the app uses it.
 */
public interface Engine {
    void init(Application app, EsSdkConfig config);

    void start(EsData params);

    EngineStatus getStatus();

    void runScript(String script);

    void startWithCallback(Context context, EsData params, EsViewController.Callback startCallback);

    boolean isReady();

    void registerComponent(String... classes);

    void registerModule(String... classes);

    void release();
}
