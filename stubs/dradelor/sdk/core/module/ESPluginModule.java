package dradelor.sdk.core.module;

import android.content.Context;

import dradelor.sdk.support.module.IEsModule;

/**
 * Stand-in for the JS engine's plugin module (the engine is not served); registered by name.
 */
public class ESPluginModule implements IEsModule {
    @Override
    public void init(Context context) {
    }

    @Override
    public void destroy() {
    }
}
