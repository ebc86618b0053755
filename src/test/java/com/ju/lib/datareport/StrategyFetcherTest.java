/*
 * Checks StrategyFetcher.fetch for key job3 against the local server. With a strategy served,
 * fetch decodes its tags, its compress and encrypt flags and the per-type settings, and caches it
 * in ReportDatabase under its policy sequence. Once the server serves nothing for the key, fetch
 * returns the cached strategy, and its request carries the appKey and the cached policySeq
 * headers.
 */
package com.ju.lib.datareport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.LocalServer;
import standin.ReportServices;

@RunWith(RobolectricTestRunner.class)
public class StrategyFetcherTest {

    private ReportStrategy fetch() {
        // A new fetcher is made for each call, so the fallback below can only come from the
        // database cache.
        return new StrategyFetcher(RuntimeEnvironment.getApplication(), "job3", "device-3", "2.0").fetch();
    }

    @Test
    public void theStrategyIsDecodedCachedAndUsedWhenTheServiceFails() {
        LocalServer server = LocalServer.start();
        ReportServices.Strategy served = new ReportServices.Strategy();
        served.tags.addAll(Arrays.asList("100001", "300001"));
        served.compress = true;
        served.business.duration = 45;
        served.business.fileSize = 7;
        served.debug.status = false;
        ReportServices.putStrategy("job3", served);

        ReportStrategy strategy = fetch();
        assertEquals(new HashSet<>(Arrays.asList("100001", "300001")), strategy.getTags());
        assertTrue(strategy.isCompress());
        // encrypt was never set on the served strategy, so it decodes as false.
        assertFalse(strategy.isEncrypt());
        // The business address ends with the key and "ser", the address ReporterTest reads type-2
        // uploads from.
        assertEquals("https://report-upload.example/job3/ser", strategy.getBusiness().getUrl());
        assertEquals(45, strategy.getBusiness().getDuration());
        assertEquals(7, strategy.getBusiness().getFileSize());
        assertFalse(strategy.getDebug().isStatus());
        StrategyBean cached = ReportDatabase.getInstance(RuntimeEnvironment.getApplication()).queryStrategy("job3");
        // The cached row keeps the fetched strategy's policy sequence, which is sent again below.
        assertEquals(strategy.getPolicySeq(), cached.getPolicy());

        // null stops the server serving a strategy for job3, so the next fetch must fall back to
        // the cache.
        ReportServices.putStrategy("job3", null);
        ReportStrategy fallback = fetch();
        assertEquals(strategy.getTags(), fallback.getTags());
        assertEquals(45, fallback.getBusiness().getDuration());
        List<LocalServer.Request> asked = server.received("/log/get_dotexception_strategy");
        LocalServer.Request last = asked.get(asked.size() - 1);
        assertEquals("job3", last.header("appKey"));
        // The fallback request names the sequence of the strategy already cached.
        assertEquals(String.valueOf(cached.getPolicy()), last.header("policySeq"));
    }
}
