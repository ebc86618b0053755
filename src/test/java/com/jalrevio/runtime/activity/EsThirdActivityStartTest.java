/*
 * Starts EsThirdActivityStart once and checks the EsData it hands to EsCoreManager: the package,
 * the enabled flag and a map of referer values, and then that pausing finishes the activity. The
 * started-app count is read before setup and checked right after with no waiting, so the start
 * must already have happened by the time setup returns.
 */
package com.jalrevio.runtime.activity;

import static app.engine.bridge.EngineTestSupport.ensureReady;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import dradelor.sdk.core.EsData;
import dradelor.sdk.core.internal.EsCoreManager;
import dradelor.sdk.support.args.EsMap;

@RunWith(RobolectricTestRunner.class)
public class EsThirdActivityStartTest {

    @Test
    public void startsTheAppWithItsRefererAndFinishesWhenPaused() {
        ensureReady();
        int before = EsCoreManager.getInstance().getStartedApps().size();
        ActivityController<EsThirdActivityStart> controller = Robolectric.buildActivity(EsThirdActivityStart.class).setup();

        List<EsData> started = EsCoreManager.getInstance().getStartedApps();
        assertEquals(before + 1, started.size());
        EsData data = started.get(before);
        assertEquals("es.com.hanzidegushi.tv", data.getAppPackage());
        assertTrue(data.isEnabled());
        // The referer details sit in a nested EsMap under the extras key from, and es_referer is
        // compared as the integer 1, not as a string.
        EsMap from = (EsMap) data.getExtras().get("from");
        assertEquals(1, from.get("es_referer"));
        assertEquals("self", from.get("es_refererex1"));
        assertEquals("EsThirdActivity", from.get("es_refererex2"));

        // Finishing is checked only after the pause.
        controller.pause();
        assertTrue(controller.get().isFinishing());
    }
}
