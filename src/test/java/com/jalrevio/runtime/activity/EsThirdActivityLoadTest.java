/*
 * Makes the engine ready through ensureReady, then starts EsThirdActivityLoad. It waits until the
 * activity's es_browser_root_view holds exactly one child, a TextView whose text names the app.
 */
package com.jalrevio.runtime.activity;

import static app.engine.bridge.EngineTestSupport.ensureReady;
import static app.engine.bridge.EngineTestSupport.waitFor;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import tv.huan.hanzidegushi.R;

@RunWith(RobolectricTestRunner.class)
public class EsThirdActivityLoadTest {

    @Test
    public void putsTheAppViewIntoItsOwnLayout() {
        // The engine is made ready before the activity is built.
        ensureReady();
        EsThirdActivityLoad activity = Robolectric.buildActivity(EsThirdActivityLoad.class).setup().get();
        ViewGroup root = activity.findViewById(R.id.es_browser_root_view);

        // Waiting for one child passes only after the app view has been added to this layout.
        waitFor(() -> root.getChildCount() == 1);
        assertTrue(((TextView) root.getChildAt(0)).getText().toString().contains("es.com.hanzidegushi.tv"));
    }
}
