package dradelor.sdk.support.module;

import android.content.Context;

/**
 * Stand-in for the JS engine's native module interface (the engine is not served).
 */
public interface IEsModule {
    void init(Context context);

    void destroy();
}
