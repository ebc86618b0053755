/*
 * Checks that EsThirdActivityStartAndOfflineLocal starts one runtime app through EsCoreManager and
 * finishes when paused, and that the started app's download URL and encryption flag depend on
 * network state. setUp records how many apps were already started, so each test finds its own
 * entry at that index. startAndFinish builds the activity, waits for the count to grow by one,
 * pauses it and returns the new entry. The offline test clears the active network before calling
 * it.
 */
package com.jalrevio.runtime.activity;

import static app.engine.bridge.EngineTestSupport.ensureReady;
import static app.engine.bridge.EngineTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import dradelor.sdk.core.EsData;
import dradelor.sdk.core.internal.EsCoreManager;

@RunWith(RobolectricTestRunner.class)
public class EsThirdActivityStartAndOfflineLocalTest {

    private final EsCoreManager core = EsCoreManager.getInstance();
    private int before;

    @Before
    public void setUp() {
        ensureReady();
        // The list may already hold entries, so the count taken here is the index the next start
        // lands at.
        before = core.getStartedApps().size();
    }

    private EsData startAndFinish() {
        ActivityController<EsThirdActivityStartAndOfflineLocal> controller =
                Robolectric.buildActivity(EsThirdActivityStartAndOfflineLocal.class).setup();
        // With before at 3, this waits for a size of 4, and the new entry is then read at index 3.
        waitFor(() -> core.getStartedApps().size() == before + 1);
        controller.pause();
        // Finishing is expected as a result of the pause, not of setup.
        assertTrue(controller.get().isFinishing());
        EsData data = core.getStartedApps().get(before);
        assertEquals("es.com.hanzidegushi.tv", data.getAppPackage());
        return data;
    }

    @Test
    public void onlineStartsWithTheDownloadUrlAndEncryption() {
        EsData data = startAndFinish();
        // Online, the URL is non-null but empty, while the offline test expects null.
        assertEquals("", data.getAppDownloadUrl());
        assertTrue(data.isUseEncrypt());
    }

    @Test
    public void offlineStartsWithoutDownloadUrlOrEncryption() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes any code that asks ConnectivityManager see the device as
        // offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        EsData data = startAndFinish();
        assertNull(data.getAppDownloadUrl());
        assertFalse(data.isUseEncrypt());
    }
}
