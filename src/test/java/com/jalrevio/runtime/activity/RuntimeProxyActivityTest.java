/*
 * Checks that RuntimeProxyActivity holds back a third-party event while the engine is initializing
 * and passes it to EsProxy once an SDK id is set. The test makes the engine ready and then runs
 * init again, so it is initializing once more. It then creates the activity with data, ip, port
 * and from extras and runs the main looper for half a second to show that nothing arrives. Finally
 * it sets the id and waits for one new ThirdEvent with the same fields.
 */
package com.jalrevio.runtime.activity;

import static app.engine.bridge.EngineTestSupport.ensureReady;
import static app.engine.bridge.EngineTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import dradelor.sdk.core.internal.EsCoreManager;
import dradelor.sdk.support.core.EsProxy;
import dradelor.sdk.support.model.ThirdEvent;

@RunWith(RobolectricTestRunner.class)
public class RuntimeProxyActivityTest {

    @Test
    public void handsTheEventToTheEngineOnceItIsReady() {
        ensureReady();
        EsCoreManager core = EsCoreManager.getInstance();
        // This is counted before the activity runs, so the new event is read at this index.
        int before = EsProxy.get().getThirdEvents().size();
        // The engine starts over: while it initializes the event waits.
        core.init(RuntimeEnvironment.getApplication(), "hanzi-test", "test-key");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RuntimeProxyActivity.class)
                .putExtra("data", "{\"page\":\"home\"}").putExtra("ip", "192.168.1.20")
                .putExtra("port", 8080).putExtra("from", "phone");
        Robolectric.buildActivity(RuntimeProxyActivity.class, intent).create();
        // Half a second of main-looper time gives any queued delivery a chance to run, and the
        // count must still be unchanged afterwards.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(before, EsProxy.get().getThirdEvents().size());

        // Setting the SDK id is the step that lets the held event through.
        core.setSdkId("1");
        waitFor(() -> EsProxy.get().getThirdEvents().size() == before + 1);
        ThirdEvent event = EsProxy.get().getThirdEvents().get(before);
        assertEquals("{\"page\":\"home\"}", event.data);
        assertEquals("192.168.1.20", event.ip);
        // The port is put as an int extra and compared with the int field.
        assertEquals(8080, event.port);
        assertEquals("phone", event.from);
    }
}
