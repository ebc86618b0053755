package s5;

/** Stand-in for the ORM's (LiteOrm, not served) query builder: a condition and a row range on one entity's table. */
public class QueryBuilder<T> {
    final Class<T> table;
    final WhereBuilder where;
    String limit;

    QueryBuilder(Class<T> table) {
        this.table = table;
        this.where = new WhereBuilder(table);
    }

    public static <T> QueryBuilder<T> create(Class<T> table) {
        return new QueryBuilder<>(table);
    }

    /** column = value */
    public QueryBuilder<T> whereEquals(String column, Object value) {
        where.equalTo(column, value);
        return this;
    }

    /** AND */
    public QueryBuilder<T> whereAnd() {
        where.and();
        return this;
    }

    /** length rows from start */
    public QueryBuilder<T> limit(int start, int length) {
        limit = start + "," + length;
        return this;
    }

    public Class<T> getTable() {
        return table;
    }

    public WhereBuilder getWhere() {
        return where;
    }

    public String getLimit() {
        return limit;
    }
}
