// Stand-in for the obfuscated greenDAO-style base DAO: stores entities through Android's SQLite.
package j.a.a;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.List;

import j.a.a.f.c;
import j.a.a.i.QueryBuilder;

/**
 * Base of the generated DAOs. The subclass binds (c/d), reads (p/q) and keys (h/u) its entity;
 * this class builds the SQL from the DaoConfig and runs it on the config's database.
 */
public abstract class a<T, K> {
    public final j.a.a.h.a config;
    public final b session;

    public a(j.a.a.h.a config, b session) {
        this.config = config;
        this.session = session;
    }

    /** Binds the entity's columns to a plain statement, column n at index n + 1. */
    protected abstract void c(SQLiteStatement stmt, T entity);

    /** Binds the entity's columns to the wrapped statement, column n at index n + 1. */
    protected abstract void d(c stmt, T entity);

    /** Reads the key at the cursor offset. */
    protected abstract K q(Cursor cursor, int offset);

    /** Reads a new entity starting at the cursor offset. */
    protected abstract T p(Cursor cursor, int offset);

    /** Sets the key that the insert produced and returns it. */
    protected abstract K u(T entity, long rowId);

    /** Returns the entity's key. */
    protected abstract K h(T entity);

    /** All rows in table order. */
    public List<T> l() {
        return query(null, null);
    }

    public List<T> loadAll() {
        return l();
    }

    /** Deletes every row. */
    public void e() {
        config.db.a.execSQL("DELETE FROM \"" + config.tablename + "\"");
    }

    /** Inserts the entity and sets its key. */
    public long i(T entity) {
        return insert(entity, "INSERT INTO ");
    }

    public long insert(T entity) {
        return i(entity);
    }

    /** Inserts the entity, replacing a row with the same key. */
    public long k(T entity) {
        return insert(entity, "INSERT OR REPLACE INTO ");
    }

    /** Writes all columns of the entity to the row with its key. */
    public void r(T entity) {
        SQLiteStatement stmt = config.db.a.compileStatement("UPDATE \"" + config.tablename + "\" SET "
                + columnList("=?") + " WHERE \"" + config.pkColumn + "\"=?");
        try {
            d(new c(stmt), entity);
            bindKey(stmt, config.columns.length + 1, h(entity));
            stmt.executeUpdateDelete();
        } finally {
            stmt.close();
        }
    }

    public void update(T entity) {
        r(entity);
    }

    public void deleteByKey(K key) {
        SQLiteStatement stmt = config.db.a.compileStatement(
                "DELETE FROM \"" + config.tablename + "\" WHERE \"" + config.pkColumn + "\"=?");
        try {
            bindKey(stmt, 1, key);
            stmt.executeUpdateDelete();
        } finally {
            stmt.close();
        }
    }

    public QueryBuilder<T> queryBuilder() {
        return new QueryBuilder<>(this);
    }

    /** Runs a SELECT of all columns with the given WHERE clause (or none) and reads each row. */
    public List<T> query(String where, String[] args) {
        StringBuilder sql = new StringBuilder("SELECT ").append(columnList("")).append(" FROM \"").append(config.tablename).append('"');
        if (where != null) {
            sql.append(" WHERE ").append(where);
        }
        ArrayList<T> list = new ArrayList<>();
        Cursor cursor = config.db.a.rawQuery(sql.toString(), args);
        try {
            while (cursor.moveToNext()) {
                list.add(p(cursor, 0));
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    private long insert(T entity, String verb) {
        StringBuilder marks = new StringBuilder();
        for (int n = 0; n < config.columns.length; n++) {
            marks.append(n > 0 ? ",?" : "?");
        }
        SQLiteStatement stmt = config.db.a.compileStatement(verb + "\"" + config.tablename + "\" (" + columnList("")
                + ") VALUES (" + marks + ")");
        try {
            d(new c(stmt), entity);
            long rowId = stmt.executeInsert();
            u(entity, rowId);
            return rowId;
        } finally {
            stmt.close();
        }
    }

    /** The quoted column names, each followed by the suffix, joined by commas. */
    private String columnList(String suffix) {
        StringBuilder list = new StringBuilder();
        for (int n = 0; n < config.columns.length; n++) {
            list.append(n > 0 ? "," : "").append('"').append(config.columns[n]).append('"').append(suffix);
        }
        return list.toString();
    }

    private static void bindKey(SQLiteStatement stmt, int index, Object key) {
        if (key == null) {
            stmt.bindNull(index);
        } else if (key instanceof Number) {
            stmt.bindLong(index, ((Number) key).longValue());
        } else {
            stmt.bindString(index, key.toString());
        }
    }
}
