// Stand-in for LitePal 2's org.litepal.LitePal (not the maker's code): keeps the models on Android's
// own SQLite (database "litepal.db"), one table per model class made from its plain fields.
package org.litepal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Keeps each model class in its own table of "litepal.db", named by the lowercased simple class
 * name and created on first use by database(). Saving goes through LitePalSupport and reading
 * through where(...).find. Unlike LitePal, this stub never reads litepal.xml, so the database
 * name, version and mapped classes come only from this code.
 */
public class LitePal {
    private static SQLiteOpenHelper helper;
    private static final Set<String> tables = new HashSet<>();

    /** Must be called once (MyApplication.onCreate) before any model is saved or found. */
    public static synchronized void initialize(Context context) {
        if (helper != null) {
            return;
        }
        // The version stays 1, onUpgrade is empty and tables are made with CREATE TABLE IF NOT
        // EXISTS, so a field added to a model after its table exists gets no column; LitePal would
        // add that column when the version is raised.
        helper = new SQLiteOpenHelper(context.getApplicationContext(), "litepal.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    /** conditions[0] is the where clause with ? marks, the rest are its values. */
    public static FluentQuery where(String... conditions) {
        return new FluentQuery(conditions);
    }

    /** The fields kept as columns: non-static, non-transient String and primitive fields. */
    public static List<Field> columns(Class<?> type) {
        List<Field> list = new ArrayList<>();
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                // Date, short and byte[] fields, which LitePal stores, are left out here.
                if (Modifier.isStatic(m) || Modifier.isTransient(m) || sqlType(f.getType()) == null) {
                    continue;
                }
                f.setAccessible(true);
                list.add(f);
            }
        }
        return list;
    }

    private static String sqlType(Class<?> t) {
        if (t == String.class) {
            return "TEXT";
        }
        if (t == int.class || t == Integer.class || t == long.class || t == Long.class
                || t == boolean.class || t == Boolean.class) {
            return "INTEGER";
        }
        if (t == double.class || t == Double.class || t == float.class || t == Float.class) {
            return "REAL";
        }
        return null;
    }

    /** The writable database with the table of the given model made if missing. */
    public static synchronized SQLiteDatabase database(Class<?> type) {
        if (helper == null) {
            throw new IllegalStateException("LitePal.initialize(Context) was not called");
        }
        SQLiteDatabase db = helper.getWritableDatabase();
        String table = type.getSimpleName().toLowerCase();
        if (tables.add(table)) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table)
                    .append(" (id INTEGER PRIMARY KEY AUTOINCREMENT");
            for (Field f : columns(type)) {
                sql.append(", ").append(f.getName()).append(' ').append(sqlType(f.getType()));
            }
            db.execSQL(sql.append(')').toString());
        }
        return db;
    }

    public static String table(Class<?> type) {
        return type.getSimpleName().toLowerCase();
    }

    public static ContentValues values(Object model) {
        ContentValues values = new ContentValues();
        try {
            for (Field f : columns(model.getClass())) {
                Object v = f.get(model);
                if (v == null) {
                    values.putNull(f.getName());
                } else if (v instanceof Boolean) {
                    values.put(f.getName(), (Boolean) v ? 1 : 0);
                } else if (v instanceof Double || v instanceof Float) {
                    values.put(f.getName(), ((Number) v).doubleValue());
                } else if (v instanceof Number) {
                    values.put(f.getName(), ((Number) v).longValue());
                } else {
                    values.put(f.getName(), v.toString());
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return values;
    }

    public static String[] args(String[] conditions) {
        return conditions.length > 1 ? Arrays.copyOfRange(conditions, 1, conditions.length) : null;
    }

    public static class FluentQuery {
        private final String[] conditions;

        FluentQuery(String[] conditions) {
            this.conditions = conditions;
        }

        public <T> List<T> find(Class<T> type) {
            SQLiteDatabase db = database(type);
            String where = conditions.length > 0 ? conditions[0] : null;
            List<T> result = new ArrayList<>();
            Cursor cursor = db.query(table(type), null, where, args(conditions), null, null, "id");
            try {
                List<Field> fields = columns(type);
                while (cursor.moveToNext()) {
                    T item = type.newInstance();
                    for (Field f : fields) {
                        int i = cursor.getColumnIndex(f.getName());
                        if (i < 0 || cursor.isNull(i)) {
                            continue;
                        }
                        Class<?> t = f.getType();
                        if (t == String.class) {
                            f.set(item, cursor.getString(i));
                        } else if (t == int.class || t == Integer.class) {
                            f.set(item, cursor.getInt(i));
                        } else if (t == long.class || t == Long.class) {
                            f.set(item, cursor.getLong(i));
                        } else if (t == boolean.class || t == Boolean.class) {
                            f.set(item, cursor.getInt(i) != 0);
                        } else if (t == double.class || t == Double.class) {
                            f.set(item, cursor.getDouble(i));
                        } else {
                            f.set(item, cursor.getFloat(i));
                        }
                    }
                    result.add(item);
                }
            } catch (InstantiationException | IllegalAccessException e) {
                throw new IllegalStateException(e);
            } finally {
                cursor.close();
            }
            return result;
        }
    }
}
