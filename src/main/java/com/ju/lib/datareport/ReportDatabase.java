package com.ju.lib.datareport;

import android.content.Context;

import java.util.Collection;
import java.util.List;

import log.Logger;

/**
 * The column strings used in the queries below must match the annotation values in ReportBean and
 * StrategyBean.
 */
class ReportDatabase {
    private static final String TAG = "e";
    private static ReportDatabase instance;

    private p5.a_2 database;

    private ReportDatabase(Context context) {
        w5.a_2 builder = new w5.a_2(context, "report.db");
        builder.b = false;
        builder.d = 1;
        database = p5.a_2.v(builder);
    }

    /**
     * Synchronized so that concurrent first calls build only one instance. The database is built
     * with the context from the first call, and later contexts are ignored.
     */
    public static synchronized ReportDatabase getInstance(Context context) {
        if (null == instance) {
            instance = new ReportDatabase(context);
        }
        return instance;
    }

    /**
     * Deletes these rows: the callers remove the rows they have uploaded, or a batch that failed
     * while more than 100 rows of its type are stored.
     */
    public int deleteAll(Collection<ReportBean> beans) {
        return database.g(beans);
    }

    public int deleteByKeyAndType(String key, int type) {
        Logger.debug(TAG, "filter: key = " + key + ", type = " + type);
        return database.e(
                s5.i_2.d(ReportBean.class).g("type", type).a().g("app_key", key)
        );
    }

    public int deleteByKeyAndCodes(String key, Collection<String> eventCodes) {
        Logger.debug(TAG, "filter: APP_KEY=:", key, ", eventCodes = ", eventCodes);
        // With an empty code collection, every row for the key is deleted, whatever its type.
        if (eventCodes.size() == 0) {
            return database.e(
                    s5.i_2.d(ReportBean.class).g("app_key", key)
            );
        } else {
            return database.e(
                    s5.i_2.d(ReportBean.class).g("app_key", key).a().i("event_code", eventCodes.toArray())
            );
        }
    }

    public long countByType(int type) {
        return database.z(
                s5.d_2.c(ReportBean.class).j("type", type)
        );
    }

    public long countByKeyAndType(String key, int type) {
        return database.z(
                s5.d_2.c(ReportBean.class).j("type", type).i().j("app_key", key)
        );
    }

    /**
     * Returns the first matching row, or null when none exists.
     */
    public StrategyBean queryStrategy(String key) {
        List<StrategyBean> list = database.c(
                s5.d_2.c(StrategyBean.class).j("app_key", key)
        );
        if (null == list || list.isEmpty()) {
            Logger.debug(TAG, "NO Strategy! ");
            return null;
        }
        Logger.debug(TAG, "Strategy size is " + list.size());
        return list.get(0);
    }

    public long insertBean(ReportBean bean) {
        return database.a(bean);
    }

    public long insertStrategy(StrategyBean bean) {
        return database.a(bean);
    }

    /**
     * ReportService reads type 3 through this for crash uploads.
     */
    public List<ReportBean> queryByType(int type) {
        return database.c(s5.d_2.c(ReportBean.class).j("type", type));
    }

    public List<ReportBean> queryByKeyAndType(String key, int type) {
        return database.c(
                s5.d_2.c(ReportBean.class).j("type", type).i().j("app_key", key)
        );
    }

    public List<ReportBean> queryByKeyAndTypePage(String key, int type, int maxSize) {
        return database.c(
                s5.d_2.c(ReportBean.class).j("type", type).i().j("app_key", key).h(0, maxSize)
        );
    }

}
