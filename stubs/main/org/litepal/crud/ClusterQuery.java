// Part of the replacement for LitePal's DataSupport: the query that DataSupport.where/select
// start, with order/limit/offset, read as objects (find...) or as count/sum.
package org.litepal.crud;

import android.database.Cursor;

import java.util.List;

/**
 * Offers count and sum but not the average, max and min that LitePal's ClusterQuery also has, and
 * count and sum take only a model class, not a table name.
 */
public class ClusterQuery {

    private String[] mColumns;
    private String[] mConditions;
    private String mOrder;
    private String mLimit;
    private String mOffset;

    ClusterQuery() {
    }

    /** Reads only these columns (and id); the other fields keep a new object's values. */
    public ClusterQuery select(String... columns) {
        mColumns = columns;
        return this;
    }

    /** conditions[0] is the where clause as written, the rest its ? values. */
    public ClusterQuery where(String... conditions) {
        mConditions = conditions;
        return this;
    }

    public ClusterQuery order(String column) {
        mOrder = column;
        return this;
    }

    public ClusterQuery limit(int value) {
        mLimit = String.valueOf(value);
        return this;
    }

    public ClusterQuery offset(int value) {
        mOffset = String.valueOf(value);
        return this;
    }

    public <T> List<T> find(Class<T> modelClass) {
        return query(modelClass, mOrder, mLimit);
    }

    /** The first row in the given order (id order if none), or null. */
    public <T> T findFirst(Class<T> modelClass) {
        List<T> list = query(modelClass, mOrder == null ? "id asc" : mOrder, "1");
        return list.isEmpty() ? null : list.get(0);
    }

    /** The last row in the given order (id order if none), or null. */
    public <T> T findLast(Class<T> modelClass) {
        List<T> list = query(modelClass, mOrder == null ? "id asc" : mOrder, mLimit);
        return list.isEmpty() ? null : list.get(list.size() - 1);
    }

    public int count(Class<?> modelClass) {
        Cursor c = Connector.getDatabase().rawQuery(
                sql("count(*)", Connector.table(modelClass), null, null), Connector.args(mConditions));
        try {
            return c.moveToFirst() ? c.getInt(0) : 0;
        } finally {
            c.close();
        }
    }

    /** sum(columnName) over the matching rows, as columnType (int.class, long.class, ...). */
    @SuppressWarnings("unchecked")
    public <T> T sum(Class<?> modelClass, String columnName, Class<T> columnType) {
        Cursor c = Connector.getDatabase().rawQuery(
                sql("sum(" + columnName + ")", Connector.table(modelClass), null, null),
                Connector.args(mConditions));
        try {
            boolean row = c.moveToFirst();
            Object value;
            if (columnType == int.class || columnType == Integer.class) {
                value = row ? c.getInt(0) : 0;
            } else if (columnType == long.class || columnType == Long.class) {
                value = row ? c.getLong(0) : 0L;
            } else if (columnType == short.class || columnType == Short.class) {
                value = row ? c.getShort(0) : (short) 0;
            } else if (columnType == float.class || columnType == Float.class) {
                value = row ? c.getFloat(0) : 0f;
            } else {
                value = row ? c.getDouble(0) : 0d;
            }
            return (T) value;
        } finally {
            c.close();
        }
    }

    private <T> List<T> query(Class<T> modelClass, String order, String limit) {
        String columns = "*";
        if (mColumns != null && mColumns.length > 0) {
            columns = "id, " + android.text.TextUtils.join(", ", mColumns);
        }
        String table = Connector.table(modelClass);
        StringBuilder sql = new StringBuilder(sql(columns, table, order, limit));
        if (mOffset != null) {
            sql.append(limit == null ? " limit -1" : "").append(" offset ").append(mOffset);
        }
        Cursor c = Connector.getDatabase().rawQuery(sql.toString(), Connector.args(mConditions));
        return Connector.rows(modelClass, c);
    }

    private String sql(String columns, String table, String order, String limit) {
        StringBuilder sql = new StringBuilder("select ").append(columns).append(" from ").append(table);
        String where = Connector.where(mConditions);
        if (where != null) {
            sql.append(" where ").append(where);
        }
        if (order != null) {
            sql.append(" order by ").append(order);
        }
        if (limit != null) {
            sql.append(" limit ").append(limit);
        }
        return sql.toString();
    }
}
