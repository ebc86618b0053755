/*
 * Database row caching the last good policy for each app key: the decoded policy XML and its
 * sequence number, written by StrategyFetcher.parseStrategy and read back by fetch.
 */
package com.ju.lib.datareport;

import dbannotation.Column;
import dbannotation.NotNull;
import dbannotation.PrimaryKey;
import dbannotation.Table;
import dbannotation.Unique;
import dbtype.AssignType;
import dbtype.ConflictAction;

@Table("strategy")
class StrategyBean {

    /**
     * Key set by the caller, annotated unique with a REPLACE conflict action, so each app key maps
     * to a single cached row.
     */
    @Column(value = "app_key")
    @Unique(ConflictAction.REPLACE)
    @PrimaryKey(AssignType.BY_MYSELF)
    private String appKey;

    @NotNull
    @Column("content")
    private byte[] content;

    @NotNull
    @Column("policy")
    private long policy;

    public StrategyBean() {
    }

    public StrategyBean(String appKey, byte[] content, long policy) {
        this.appKey = appKey;
        this.content = content;
        this.policy = policy;
    }

    public byte[] getContent() {
        return content;
    }

    public long getPolicy() {
        return policy;
    }

    @Override
    public String toString() {
        return "StrategyBean: " + appKey + ", " + policy;
    }
}
