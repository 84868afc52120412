// Replacement for LitePal's DataSupport: the base class of the app's tables (SQLiteTable.TB_*),
// saving, updating, querying and deleting rows over android.database.sqlite in the database that
// assets/litepal.xml names (see Connector for the table and column names).
package org.litepal.crud;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class DataSupport {

    // transient: Gson leaves them out when a table object is turned into JSON.
    private transient long baseObjId;
    private transient List<String> fieldsToSetToDefault;

    /**
     * Inserts this object as a new row, or writes all of its fields to its row if it was saved
     * or found before. Gives false when the database refuses the row (e.g. a unique column).
     */
    public boolean save() {
        String table = Connector.table(getClass());
        SQLiteDatabase db = Connector.getDatabase();
        ContentValues values = new ContentValues();
        for (Field f : Connector.fields(getClass())) {
            Connector.put(values, Connector.column(f), Connector.get(f, this));
        }
        try {
            if (isSaved()) {
                return values.size() == 0
                        || db.update(table, values, "id = ?", new String[]{String.valueOf(baseObjId)}) > 0;
            }
            long id = db.insert(table, "id", values);
            if (id == -1) {
                return false;
            }
            assignId(id);
            return true;
        } catch (SQLiteConstraintException e) {
            return false;
        }
    }

    /** Writes the changed fields (see updateAll) to the row with this id; gives the rows changed. */
    public int update(long id) {
        return updateAll("id = ?", String.valueOf(id));
    }

    /**
     * Writes to every row matching the where clause (conditions[0], with its ? values after it)
     * the fields whose value differs from a new object's, and the fields named in setToDefault
     * even when they hold that default value. Gives the number of rows changed.
     */
    public int updateAll(String... conditions) {
        ContentValues values = new ContentValues();
        Object defaults = Connector.newInstance(getClass());
        for (Field f : Connector.fields(getClass())) {
            Object value = Connector.get(f, this);
            Object defaultValue = Connector.get(f, defaults);
            String column = Connector.column(f);
            if ((fieldsToSetToDefault != null && fieldsToSetToDefault.contains(column))
                    || !Connector.same(value, defaultValue)) {
                Connector.put(values, column, value);
            }
        }
        if (values.size() == 0) {
            return 0;
        }
        String table = Connector.table(getClass());
        return Connector.getDatabase().update(table, values, Connector.where(conditions),
                Connector.args(conditions));
    }

    /** Makes the next update/updateAll write this field (by name) even when it holds its default value. */
    public void setToDefault(String fieldName) {
        if (fieldsToSetToDefault == null) {
            fieldsToSetToDefault = new ArrayList<String>();
        }
        fieldsToSetToDefault.add(fieldName.toLowerCase(Locale.US));
    }

    /** Deletes this object's row; gives the rows deleted. */
    public int delete() {
        if (!isSaved()) {
            return 0;
        }
        int rows = Connector.getDatabase().delete(Connector.table(getClass()), "id = ?",
                new String[]{String.valueOf(baseObjId)});
        baseObjId = 0;
        return rows;
    }

    /** True once the object was saved or was read from the database. */
    public boolean isSaved() {
        return baseObjId > 0;
    }

    /** Sets the row id, and the model's own id field if it has one. */
    void assignId(long id) {
        baseObjId = id;
        Field idField = Connector.idField(getClass());
        if (idField != null) {
            try {
                Class<?> t = idField.getType();
                if (t == int.class || t == Integer.class) {
                    idField.set(this, (int) id);
                } else if (t == long.class || t == Long.class) {
                    idField.set(this, id);
                }
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }
    }

    public static ClusterQuery where(String... conditions) {
        return new ClusterQuery().where(conditions);
    }

    public static ClusterQuery select(String... columns) {
        return new ClusterQuery().select(columns);
    }

    public static int count(Class<?> modelClass) {
        return new ClusterQuery().count(modelClass);
    }

    public static <T> T sum(Class<?> modelClass, String columnName, Class<T> columnType) {
        return new ClusterQuery().sum(modelClass, columnName, columnType);
    }

    /** All rows in id order, or the rows with the given ids. */
    public static <T> List<T> findAll(Class<T> modelClass, long... ids) {
        if (ids == null || ids.length == 0) {
            return new ClusterQuery().order("id asc").find(modelClass);
        }
        StringBuilder in = new StringBuilder("id in (");
        for (int i = 0; i < ids.length; i++) {
            in.append(i == 0 ? "" : ",").append(ids[i]);
        }
        return new ClusterQuery().where(in.append(')').toString()).order("id asc").find(modelClass);
    }

    /** The row with this id, or null. */
    public static <T> T find(Class<T> modelClass, long id) {
        return new ClusterQuery().where("id = ?", String.valueOf(id)).findFirst(modelClass);
    }

    public static <T> T findFirst(Class<T> modelClass) {
        return new ClusterQuery().findFirst(modelClass);
    }

    public static <T> T findLast(Class<T> modelClass) {
        return new ClusterQuery().findLast(modelClass);
    }

    /** Runs sql[0] as written, with sql[1..] as its ? values; the caller closes the cursor. */
    public static Cursor findBySQL(String... sql) {
        return Connector.getDatabase().rawQuery(sql[0], Connector.args(sql));
    }

    /** Deletes the rows matching conditions[0] (all rows if none); gives the rows deleted. */
    public static int deleteAll(Class<?> modelClass, String... conditions) {
        String table = Connector.table(modelClass);
        return Connector.getDatabase().delete(table, Connector.where(conditions), Connector.args(conditions));
    }
}
