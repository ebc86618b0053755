/*
 * Gives one shared handle on the report.db store, which holds ReportBean and StrategyBean rows.
 * Each method wraps a single query the report code needs: insert, count, select or delete by app
 * key, type or event code. Only getInstance is synchronized, and the query methods add no locking
 * of their own.
 */
package com.ju.lib.datareport;

import android.content.Context;

import java.util.Collection;
import java.util.List;

import log.Logger;

class ReportDatabase {
    private static final String TAG = "ReportDatabase";
    private static ReportDatabase instance;

    private p5.LiteOrm database;

    private ReportDatabase(Context context) {
        w5.DatabaseConfig config = new w5.DatabaseConfig(context, "report.db");
        config.debugged = false;
        config.dbVersion = 1;
        database = p5.LiteOrm.newInstance(config);
    }

    /**
     * Builds the one instance lazily; only the first caller's context is used, and later ones are
     * ignored.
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
        return database.delete(beans);
    }

    /**
     * Removes every row of one type for one app key and returns the count that the delete call
     * reports.
     */
    public int deleteByKeyAndType(String key, int type) {
        Logger.debug(TAG, "filter: key = " + key + ", type = " + type);
        return database.delete(
                s5.WhereBuilder.create(ReportBean.class).equalTo("type", type).and().equalTo("app_key", key)
        );
    }

    /**
     * With no codes, every row of the key is deleted; otherwise the rows whose code is not listed
     * are deleted, so only the listed codes stay. For example, codes {a, b} for key K remove K's
     * rows with code c and keep those with a and b.
     */
    public int deleteByKeyAndCodes(String key, Collection<String> eventCodes) {
        Logger.debug(TAG, "filter: APP_KEY=:", key, ", eventCodes = ", eventCodes);
        if (eventCodes.size() == 0) {
            return database.delete(
                    s5.WhereBuilder.create(ReportBean.class).equalTo("app_key", key)
            );
        } else {
            return database.delete(
                    s5.WhereBuilder.create(ReportBean.class).equalTo("app_key", key).and().notIn("event_code", eventCodes.toArray())
            );
        }
    }

    public long countByType(int type) {
        return database.queryCount(
                s5.QueryBuilder.create(ReportBean.class).whereEquals("type", type)
        );
    }

    public long countByKeyAndType(String key, int type) {
        return database.queryCount(
                s5.QueryBuilder.create(ReportBean.class).whereEquals("type", type).whereAnd().whereEquals("app_key", key)
        );
    }

    /**
     * Returns the first strategy stored for the key, or null when none is stored.
     */
    public StrategyBean queryStrategy(String key) {
        List<StrategyBean> list = database.query(
                s5.QueryBuilder.create(StrategyBean.class).whereEquals("app_key", key)
        );
        if (null == list || list.isEmpty()) {
            Logger.debug(TAG, "NO Strategy! ");
            return null;
        }
        Logger.debug(TAG, "Strategy size is " + list.size());
        return list.get(0);
    }

    public long insertBean(ReportBean bean) {
        return database.insert(bean);
    }

    public long insertStrategy(StrategyBean bean) {
        return database.insert(bean);
    }

    public List<ReportBean> queryByType(int type) {
        return database.query(s5.QueryBuilder.create(ReportBean.class).whereEquals("type", type));
    }

    public List<ReportBean> queryByKeyAndType(String key, int type) {
        return database.query(
                s5.QueryBuilder.create(ReportBean.class).whereEquals("type", type).whereAnd().whereEquals("app_key", key)
        );
    }

    /**
     * Returns at most maxSize rows starting at offset 0, with no ordering requested.
     */
    public List<ReportBean> queryByKeyAndTypePage(String key, int type, int maxSize) {
        return database.query(
                s5.QueryBuilder.create(ReportBean.class).whereEquals("type", type).whereAnd().whereEquals("app_key", key).limit(0, maxSize)
        );
    }

}
