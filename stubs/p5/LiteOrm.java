package p5;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import dbannotation.Column;
import dbannotation.NotNull;
import dbannotation.PrimaryKey;
import dbannotation.Table;
import dbannotation.Unique;
import dbtype.AssignType;
import s5.QueryBuilder;
import s5.WhereBuilder;

/**
 * Stand-in for the ORM (LiteOrm, not served): maps classes annotated with dbannotation.* to SQLite tables,
 * created on first use, and saves, deletes, counts and queries their rows.
 */
public class LiteOrm {
    private static final String TAG = "orm";

    private final SQLiteOpenHelper helper;
    private final boolean debugged;
    private final Map<Class<?>, Mapping> mappings = new HashMap<>();

    private LiteOrm(w5.DatabaseConfig config) {
        debugged = config.debugged;
        helper = new SQLiteOpenHelper(config.getContext(), config.getDbName(), null, config.dbVersion) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public static LiteOrm newInstance(w5.DatabaseConfig config) {
        return new LiteOrm(config);
    }

    /** Inserts the bean; a unique column with ConflictAction.REPLACE replaces the row it conflicts with. */
    public long insert(Object bean) {
        Mapping mapping = mapping(bean.getClass());
        ContentValues values = new ContentValues();
        for (Field field : mapping.columns.keySet()) {
            if (field == mapping.key && mapping.autoKey) {
                continue;
            }
            put(values, mapping.columns.get(field), read(field, bean));
        }
        // The new row id is only returned here and is not set on the bean's auto-increment key
        // field, unlike LiteOrm, which writes it back into the bean after an insert.
        return helper.getWritableDatabase().insert(mapping.table, null, values);
    }

    /** Deletes the beans' rows by primary key; returns how many rows went. */
    public int delete(Collection<?> beans) {
        int deleted = 0;
        for (Object bean : beans) {
            Mapping mapping = mapping(bean.getClass());
            deleted += delete(mapping.table, mapping.columns.get(mapping.key) + " = ?",
                    new String[]{String.valueOf(read(mapping.key, bean))});
        }
        return deleted;
    }

    public int delete(WhereBuilder where) {
        return delete(mapping(where.getTable()).table, where.getWhere(), where.getArgs());
    }

    public long queryCount(QueryBuilder<?> query) {
        try (Cursor cursor = select("COUNT(*)", query)) {
            return cursor.moveToFirst() ? cursor.getLong(0) : 0;
        }
    }

    public <T> List<T> query(QueryBuilder<T> query) {
        Mapping mapping = mapping(query.getTable());
        List<T> list = new ArrayList<>();
        try (Cursor cursor = select("*", query)) {
            while (cursor.moveToNext()) {
                T bean = create(query.getTable());
                for (Map.Entry<Field, String> column : mapping.columns.entrySet()) {
                    write(column.getKey(), bean, cursor, cursor.getColumnIndexOrThrow(column.getValue()));
                }
                list.add(bean);
            }
        }
        return list;
    }

    private int delete(String table, String where, String[] args) {
        log("DELETE FROM " + table + " WHERE " + where);
        return helper.getWritableDatabase().delete(table, where, args);
    }

    private Cursor select(String what, QueryBuilder<?> query) {
        WhereBuilder where = query.getWhere();
        String sql = "SELECT " + what + " FROM " + mapping(query.getTable()).table
                + (where.getWhere().isEmpty() ? "" : " WHERE " + where.getWhere())
                + (query.getLimit() == null ? "" : " LIMIT " + query.getLimit());
        log(sql);
        return helper.getReadableDatabase().rawQuery(sql, where.getArgs());
    }

    private void log(String sql) {
        if (debugged) {
            Log.d(TAG, sql);
        }
    }

    private synchronized Mapping mapping(Class<?> type) {
        Mapping mapping = mappings.get(type);
        if (mapping == null) {
            mapping = new Mapping(type);
            helper.getWritableDatabase().execSQL(mapping.createSql());
            mappings.put(type, mapping);
        }
        return mapping;
    }

    private static Object read(Field field, Object bean) {
        try {
            return field.get(bean);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void write(Field field, Object bean, Cursor cursor, int index) {
        // Fields of any other type, such as boolean, float or double, keep their default value in
        // this stub, while LiteOrm reads those types back as well.
        Class<?> type = field.getType();
        try {
            if (type == String.class) {
                field.set(bean, cursor.getString(index));
            } else if (type == int.class || type == Integer.class) {
                field.set(bean, cursor.getInt(index));
            } else if (type == long.class || type == Long.class) {
                field.set(bean, cursor.getLong(index));
            } else if (type == byte[].class) {
                field.set(bean, cursor.getBlob(index));
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void put(ContentValues values, String column, Object value) {
        if (value == null) {
            values.putNull(column);
        } else if (value instanceof Number) {
            values.put(column, ((Number) value).longValue());
        } else if (value instanceof byte[]) {
            values.put(column, (byte[]) value);
        } else {
            values.put(column, String.valueOf(value));
        }
    }

    private static <T> T create(Class<T> type) {
        try {
            Constructor<T> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (Exception e) {
            throw new IllegalStateException("no default constructor: " + type, e);
        }
    }

    /** One entity class's table: its name and its annotated fields' columns. */
    private static final class Mapping {
        final String table;
        final Map<Field, String> columns = new HashMap<>();
        Field key;
        boolean autoKey;

        Mapping(Class<?> type) {
            // A class without Table fails here, unlike LiteOrm, which falls back to a table named
            // after the class.
            table = type.getAnnotation(Table.class).value();
            // Only fields marked Column become columns in this stub, unlike LiteOrm, which also
            // stores unannotated fields under their own names unless they are marked to be
            // ignored.
            for (Field field : type.getDeclaredFields()) {
                Column column = field.getAnnotation(Column.class);
                if (column == null) {
                    continue;
                }
                field.setAccessible(true);
                columns.put(field, column.value());
                PrimaryKey primaryKey = field.getAnnotation(PrimaryKey.class);
                if (primaryKey != null) {
                    key = field;
                    autoKey = primaryKey.value() == AssignType.AUTO_INCREMENT;
                }
            }
        }

        String createSql() {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table).append(" (");
            String separator = "";
            for (Map.Entry<Field, String> column : columns.entrySet()) {
                Field field = column.getKey();
                sql.append(separator).append(column.getValue()).append(' ').append(sqlType(field.getType()));
                separator = ", ";
                if (field == key) {
                    sql.append(autoKey ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
                }
                if (field.getAnnotation(Unique.class) != null) {
                    // ConflictAction has REPLACE alone
                    sql.append(field == key ? " ON CONFLICT REPLACE" : " UNIQUE ON CONFLICT REPLACE");
                }
                if (field.getAnnotation(NotNull.class) != null) {
                    sql.append(" NOT NULL");
                }
            }
            return sql.append(')').toString();
        }

        private static String sqlType(Class<?> type) {
            if (type == byte[].class) {
                return "BLOB";
            }
            if (type == int.class || type == long.class || type == Integer.class || type == Long.class) {
                return "INTEGER";
            }
            return "TEXT";
        }
    }
}
