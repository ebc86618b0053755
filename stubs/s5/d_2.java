package s5;

/** Stand-in for the ORM's (LiteOrm, not served) query builder: a condition and a row range on one entity's table. */
public class d_2<T> {
    final Class<T> table;
    final i_2 where;
    String limit;

    d_2(Class<T> table) {
        this.table = table;
        this.where = new i_2(table);
    }

    public static <T> d_2<T> c(Class<T> table) {
        return new d_2<>(table);
    }

    /** column = value */
    public d_2<T> j(String column, Object value) {
        where.g(column, value);
        return this;
    }

    /** AND */
    public d_2<T> i() {
        where.a();
        return this;
    }

    /** length rows from start */
    public d_2<T> h(int start, int length) {
        limit = start + "," + length;
        return this;
    }

    public Class<T> getTable() {
        return table;
    }

    public i_2 getWhere() {
        return where;
    }

    public String getLimit() {
        return limit;
    }
}
