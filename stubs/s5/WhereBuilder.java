package s5;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the ORM's (LiteOrm, not served) where builder: a SQL condition on one entity's table. */
public class WhereBuilder {
    final Class<?> table;
    final StringBuilder where = new StringBuilder();
    final List<String> args = new ArrayList<>();

    WhereBuilder(Class<?> table) {
        this.table = table;
    }

    public static WhereBuilder create(Class<?> table) {
        return new WhereBuilder(table);
    }

    /** column = value */
    public WhereBuilder equalTo(String column, Object value) {
        where.append(column).append(" = ?");
        args.add(String.valueOf(value));
        return this;
    }

    /** AND */
    public WhereBuilder and() {
        where.append(" AND ");
        return this;
    }

    /** column NOT IN (values): the rows whose value is none of these. */
    public WhereBuilder notIn(String column, Object[] values) {
        where.append(column).append(" NOT IN (");
        for (int n = 0; n < values.length; n++) {
            where.append(n == 0 ? "?" : ", ?");
            args.add(String.valueOf(values[n]));
        }
        where.append(")");
        return this;
    }

    public Class<?> getTable() {
        return table;
    }

    public String getWhere() {
        return where.toString();
    }

    public String[] getArgs() {
        return args.toArray(new String[0]);
    }
}
