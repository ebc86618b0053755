/*
 * Routes the SDK configuration callback to onAppInit, an empty hook that subclasses can override.
 */
package com.jalrevio.runtime;

import app.bootstrap.SdkApplication;

public class ESRuntimeApplication extends SdkApplication {

    @Override
    protected void configureSdk() {
        onAppInit();
    }

    protected void onAppInit() {

    }
}
