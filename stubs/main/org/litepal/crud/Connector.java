// Part of the replacement for LitePal's DataSupport: opens the one database that
// assets/litepal.xml names, creates a table for each mapped class and maps fields to columns.
// Table = the class's simple name lower-cased; column = the field's name lower-cased, plus an
// "id integer primary key" column that a field named id (if any) mirrors.
package org.litepal.crud;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Xml;

import org.litepal.LitePalApplication;
import org.litepal.annotation.Column;
import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * LitePal's own Connector is a public class in org.litepal.tablemanager; this one is
 * package-private to org.litepal.crud.
 */
final class Connector {

    private static SQLiteDatabase sDatabase;
    private static Context sOpenedWith;
    private static final Set<String> sCreated = new HashSet<String>();
    private static final Map<Class<?>, List<Field>> sFields = new HashMap<Class<?>, List<Field>>();

    private Connector() {
    }

    /**
     * Opens the database on first use and creates the tables of every class litepal.xml maps.
     * Opens again when the application context has changed (a new Application under test).
     */
    static synchronized SQLiteDatabase getDatabase() {
        Context context = LitePalApplication.getContext();
        if (sDatabase != null && sOpenedWith == context && sDatabase.isOpen()) {
            return sDatabase;
        }
        String dbName = null;
        List<String> classNames = new ArrayList<String>();
        try {
            InputStream in = context.getAssets().open("litepal.xml");
            try {
                XmlPullParser parser = Xml.newPullParser();
                parser.setInput(in, "UTF-8");
                // Only dbname and mapping are read here: the version element, which LitePal
                // compares to upgrade tables that already exist, is ignored. Because table() uses
                // create table if not exists, a field added to a model later gets no column in a
                // table the database already holds.
                for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
                    if (type != XmlPullParser.START_TAG) {
                        continue;
                    }
                    if ("dbname".equals(parser.getName())) {
                        dbName = parser.getAttributeValue(null, "value");
                    } else if ("mapping".equals(parser.getName())) {
                        classNames.add(parser.getAttributeValue(null, "class"));
                    }
                }
            } finally {
                in.close();
            }
        } catch (Exception e) {
            throw new RuntimeException("cannot read assets/litepal.xml", e);
        }
        sDatabase = context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null);
        sOpenedWith = context;
        sCreated.clear();
        for (String name : classNames) {
            try {
                table(Class.forName(name));
            } catch (ClassNotFoundException e) {
                throw new RuntimeException("litepal.xml maps a missing class " + name, e);
            }
        }
        return sDatabase;
    }

    /** The table of a model class, created if this database does not have it yet. */
    static String table(Class<?> modelClass) {
        SQLiteDatabase db = getDatabase();
        String name = modelClass.getSimpleName().toLowerCase(Locale.US);
        synchronized (Connector.class) {
            if (sCreated.add(name)) {
                StringBuilder sql = new StringBuilder("create table if not exists ").append(name)
                        .append(" (id integer primary key autoincrement");
                for (Field f : fields(modelClass)) {
                    sql.append(", ").append(column(f)).append(' ').append(sqlType(f.getType()));
                    Column annotation = f.getAnnotation(Column.class);
                    if (annotation != null && annotation.unique()) {
                        sql.append(" unique");
                    }
                }
                db.execSQL(sql.append(')').toString());
            }
        }
        return name;
    }

    /** The stored fields: non-static, non-transient, of a supported type, not @Column(ignore). */
    static synchronized List<Field> fields(Class<?> modelClass) {
        List<Field> list = sFields.get(modelClass);
        if (list == null) {
            list = new ArrayList<Field>();
            for (Class<?> c = modelClass; c != null && c != DataSupport.class; c = c.getSuperclass()) {
                for (Field f : c.getDeclaredFields()) {
                    int mod = f.getModifiers();
                    Column annotation = f.getAnnotation(Column.class);
                    if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || f.isSynthetic()
                            || sqlType(f.getType()) == null || "id".equalsIgnoreCase(f.getName())
                            || (annotation != null && annotation.ignore())) {
                        continue;
                    }
                    f.setAccessible(true);
                    list.add(f);
                }
            }
            sFields.put(modelClass, list);
        }
        return list;
    }

    /** The model's own field named id, or null. */
    static Field idField(Class<?> modelClass) {
        for (Class<?> c = modelClass; c != null && c != DataSupport.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if ("id".equalsIgnoreCase(f.getName()) && !Modifier.isStatic(f.getModifiers())) {
                    f.setAccessible(true);
                    return f;
                }
            }
        }
        return null;
    }

    static String column(Field f) {
        return f.getName().toLowerCase(Locale.US);
    }

    private static String sqlType(Class<?> t) {
        if (t == int.class || t == Integer.class || t == long.class || t == Long.class
                || t == short.class || t == Short.class || t == boolean.class || t == Boolean.class
                || t == Date.class) {
            return "integer";
        }
        if (t == float.class || t == Float.class || t == double.class || t == Double.class) {
            return "real";
        }
        if (t == String.class || t == char.class || t == Character.class) {
            return "text";
        }
        if (t == byte[].class) {
            return "blob";
        }
        return null;
    }

    static <T> T newInstance(Class<T> modelClass) {
        try {
            Constructor<T> constructor = modelClass.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (Exception e) {
            throw new RuntimeException("cannot create " + modelClass.getName(), e);
        }
    }

    static Object get(Field f, Object target) {
        try {
            return f.get(target);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    static boolean same(Object a, Object b) {
        if (a instanceof byte[] && b instanceof byte[]) {
            return Arrays.equals((byte[]) a, (byte[]) b);
        }
        return Objects.equals(a, b);
    }

    static void put(ContentValues values, String column, Object value) {
        if (value == null) {
            values.putNull(column);
        } else if (value instanceof Boolean) {
            values.put(column, (Boolean) value);
        } else if (value instanceof Integer) {
            values.put(column, (Integer) value);
        } else if (value instanceof Long) {
            values.put(column, (Long) value);
        } else if (value instanceof Short) {
            values.put(column, (Short) value);
        } else if (value instanceof Float) {
            values.put(column, (Float) value);
        } else if (value instanceof Double) {
            values.put(column, (Double) value);
        } else if (value instanceof Date) {
            values.put(column, ((Date) value).getTime());
        } else if (value instanceof byte[]) {
            values.put(column, (byte[]) value);
        } else {
            values.put(column, value.toString());
        }
    }

    /** Sets a field from one cursor column; a null column leaves a primitive field as it is. */
    static void read(Cursor c, int i, Field f, Object target) {
        Class<?> t = f.getType();
        try {
            if (c.isNull(i)) {
                if (!t.isPrimitive()) {
                    f.set(target, null);
                }
            } else if (t == int.class || t == Integer.class) {
                f.set(target, c.getInt(i));
            } else if (t == long.class || t == Long.class) {
                f.set(target, c.getLong(i));
            } else if (t == short.class || t == Short.class) {
                f.set(target, c.getShort(i));
            } else if (t == boolean.class || t == Boolean.class) {
                f.set(target, c.getInt(i) != 0);
            } else if (t == float.class || t == Float.class) {
                f.set(target, c.getFloat(i));
            } else if (t == double.class || t == Double.class) {
                f.set(target, c.getDouble(i));
            } else if (t == char.class || t == Character.class) {
                String s = c.getString(i);
                if (s.length() > 0) {
                    f.set(target, s.charAt(0));
                }
            } else if (t == Date.class) {
                f.set(target, new Date(c.getLong(i)));
            } else if (t == byte[].class) {
                f.set(target, c.getBlob(i));
            } else {
                f.set(target, c.getString(i));
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    /** Builds one object per row through the no-arg constructor; the id column sets its id. */
    static <T> List<T> rows(Class<T> modelClass, Cursor c) {
        List<T> list = new ArrayList<T>();
        try {
            Map<String, Field> byColumn = new HashMap<String, Field>();
            for (Field f : fields(modelClass)) {
                byColumn.put(column(f), f);
            }
            while (c.moveToNext()) {
                T row = newInstance(modelClass);
                for (int i = 0; i < c.getColumnCount(); i++) {
                    String name = c.getColumnName(i).toLowerCase(Locale.US);
                    if ("id".equals(name)) {
                        ((DataSupport) row).assignId(c.getLong(i));
                    } else if (byColumn.containsKey(name)) {
                        read(c, i, byColumn.get(name), row);
                    }
                }
                list.add(row);
            }
        } finally {
            c.close();
        }
        return list;
    }

    /** conditions[0] is the where clause, the rest its ? values. */
    static String where(String[] conditions) {
        return conditions == null || conditions.length == 0 ? null : conditions[0];
    }

    static String[] args(String[] conditions) {
        if (conditions == null || conditions.length < 2) {
            return null;
        }
        return Arrays.copyOfRange(conditions, 1, conditions.length);
    }
}
