/*
 * Tests ReportDatabase, which stores event rows by reporter key, type and event code, and holds
 * one strategy per key. The tests cover paging then deleting rows, deleting a key's rows whose
 * codes are not in a list, and replacing a stored strategy. Each test works on keys of its own, so
 * rows saved in one test stay out of the counts checked in another.
 */
package com.ju.lib.datareport;

import static org.junit.Assert.assertEquals;

import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReportDatabaseTest {

    private ReportDatabase database() {
        return ReportDatabase.getInstance(RuntimeEnvironment.getApplication());
    }

    private void save(String key, int type, String code) {
        // Each saved row gets the given key, type and code and an empty JSON object as its
        // payload.
        database().insertBean(new ReportBean(key, type, code, "{}", 1));
    }

    @Test
    public void deleteAllRemovesTheUploadedRows() {
        save("m1", 2, "200001");
        save("m1", 2, "200002");
        save("m1", 2, "200003");
        // A page of 2 holds the two older rows, since after they are deleted only 200003 is left.
        List<ReportBean> uploaded = database().queryByKeyAndTypePage("m1", 2, 2);

        // deleteAll returns how many rows it removed: here both rows of the page.
        assertEquals(2, database().deleteAll(uploaded));

        List<ReportBean> left = database().queryByKeyAndType("m1", 2);
        assertEquals(1, left.size());
        assertEquals("200003", left.get(0).getEventCode());
    }

    @Test
    public void deleteByKeyAndCodesKeepsOnlyTheTaggedCodesOfTheKey() {
        save("m2", 1, "100001");
        save("m2", 2, "200002");
        save("other", 2, "200002");

        // Rows of the key whose code is not listed are deleted. Of m2's two rows, 200002 is not
        // listed and goes, 100001 is listed and stays, 300001 matches nothing, and the row of
        // "other" is left alone, so the count is 1.
        assertEquals(1, database().deleteByKeyAndCodes("m2", Arrays.asList("100001", "300001")));
        assertEquals(1, database().countByKeyAndType("m2", 1));
        assertEquals(0, database().countByKeyAndType("m2", 2));
        assertEquals(1, database().countByKeyAndType("other", 2));

        // no tags: every row of the key goes
        assertEquals(1, database().deleteByKeyAndCodes("m2", Collections.<String>emptyList()));
        assertEquals(0, database().countByKeyAndType("m2", 1));
        assertEquals(1, database().countByKeyAndType("other", 2));
    }

    @Test
    public void aNewStrategyForAKnownKeyReplacesTheStoredOne() {
        database().insertStrategy(new StrategyBean("m4", "old".getBytes(), 1));
        // Same key with policy 2: the checks below show the second insert takes the place of the
        // first row.
        database().insertStrategy(new StrategyBean("m4", "new".getBytes(), 2));

        StrategyBean stored = database().queryStrategy("m4");
        assertEquals(2, stored.getPolicy());
        assertEquals("new", new String(stored.getContent()));
    }
}
