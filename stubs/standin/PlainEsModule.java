package standin;

import android.content.Context;

import dradelor.sdk.support.module.IEsModule;

/**
 * Stand-in base of the JS engine's native modules that the app registers only by name (the
 * engine and its modules are not served): no behaviour.
 */
public class PlainEsModule implements IEsModule {
    @Override
    public void init(Context context) {
    }

    @Override
    public void destroy() {
    }
}
