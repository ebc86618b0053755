package dradelor.sdk.support.component;

import android.content.Context;
import android.view.View;

import dradelor.sdk.support.EsPromise;
import dradelor.sdk.support.args.EsArray;
import dradelor.sdk.support.args.EsMap;

/**
 * Stand-in for the JS engine's native view component interface (the engine is not served).
 */
public interface IEsComponent<T extends View> {
    T createView(Context context, EsMap params);

    void dispatchFunction(T view, String functionName, EsArray params, EsPromise promise);

    void destroy(T view);
}
