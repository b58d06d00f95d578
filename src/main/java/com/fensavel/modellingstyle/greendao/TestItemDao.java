package com.fensavel.modellingstyle.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.fensavel.modellingstyle.bean.TestItem;
import app.database.DaoSession;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "TEST_ITEM".
*/
public class TestItemDao extends AbstractDao<TestItem, Long> {

    public static final String TABLENAME = "TEST_ITEM";

    /**
     * Properties of entity TestItem.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Entry n is read at cursor column offset + n and bound at n + 1. For example, Column (4)
         * is read at offset + 4 and bound at 5. Keep Properties, bindValues and readEntity in step.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Title = new Property(1, String.class, "title", false, "TITLE");
        public final static Property ChooseItem = new Property(2, String.class, "chooseItem", false, "CHOOSE_ITEM");
        public final static Property Row = new Property(3, int.class, "row", false, "ROW");
        public final static Property Column = new Property(4, int.class, "column", false, "COLUMN");
    }


    public TestItemDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Binds the entity's values to a plain SQLite statement. */
    @Override
    public void bindValues(SQLiteStatement stmt, TestItem entity) {
        // Clearing first makes a skipped null title or chooseItem bind as NULL rather than the
        // previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.id;
        // A null id is left unbound so the database assigns it. The insert then sets it on the entity.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String title = entity.title;
        if (title != null) {
            stmt.bindString(2, title);
        }
 
        String chooseItem = entity.chooseItem;
        if (chooseItem != null) {
            stmt.bindString(3, chooseItem);
        }
        // row and column are primitive ints, so they are always bound. bindLong widens each to
        // long.
        stmt.bindLong(4, entity.row);
        stmt.bindLong(5, entity.column);
    }

    /** Binds the entity's values to the wrapped database statement. */
    @Override
    public void bindValues(DatabaseStatement stmt, TestItem entity) {
        // Must bind the same indices in the same order as above.
        stmt.clearBindings();
 
        Long id = entity.id;
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String title = entity.title;
        if (title != null) {
            stmt.bindString(2, title);
        }
 
        String chooseItem = entity.chooseItem;
        if (chooseItem != null) {
            stmt.bindString(3, chooseItem);
        }
        stmt.bindLong(4, entity.row);
        stmt.bindLong(5, entity.column);
    }

    /** Reads the primary key from the cursor. */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }
    
    /** Reads a new entity from the cursor. */
    @Override
    public TestItem readEntity(Cursor cursor, int offset) {
        // Argument order follows column order 0 to 4. row and column are read without an isNull
        // check since their fields cannot hold null.
        TestItem entity = new TestItem( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // title
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // chooseItem
            cursor.getInt(offset + 3), // row
            cursor.getInt(offset + 4) // column
        );
        return entity;
    }

    /** Reads the columns into an existing entity. */
    @Override
    public void readEntity(Cursor cursor, TestItem entity, int offset) {
        entity.id = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.title = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.chooseItem = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
        entity.row = cursor.getInt(offset + 3);
        entity.column = cursor.getInt(offset + 4);
    }
    
    /** Stores the row id assigned on insert as the entity's key. */
    @Override
    public Long updateKeyAfterInsert(TestItem entity, long rowId) {
        // Replaces any previous id with the given row id.
        entity.id = rowId;
        return rowId;
    }
    
    /** Returns the entity's key, or null for a null entity. */
    @Override
    public Long getKey(TestItem entity) {
        // Also returns null when the entity's id is unset.
        if(entity != null) {
            return entity.id;
        } else {
            return null;
        }
    }

    /** Tells whether the entity has a key. */
    @Override
    public boolean hasKey(TestItem entity) {
        return entity.id != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
