package standin;

import android.content.Context;
import android.view.View;

import dradelor.sdk.support.EsPromise;
import dradelor.sdk.support.args.EsArray;
import dradelor.sdk.support.args.EsMap;
import dradelor.sdk.support.component.IEsComponent;

/**
 * Stand-in base of the JS engine's view components that the app registers only by name (the
 * engine and its components are not served): a plain view; every function call is refused.
 */
public class PlainEsComponent implements IEsComponent<View> {
    @Override
    public View createView(Context context, EsMap params) {
        return new View(context);
    }

    @Override
    public void dispatchFunction(View view, String functionName, EsArray params, EsPromise promise) {
        if (promise != null) {
            promise.reject("unsupported: " + functionName);
        }
    }

    @Override
    public void destroy(View view) {
    }
}
