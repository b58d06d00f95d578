package com.fensavel.modellingstyle.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.fensavel.modellingstyle.bean.Test2Item;
import app.database.DaoSession;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "TEST2_ITEM".
*/
public class Test2ItemDao extends AbstractDao<Test2Item, Long> {

    public static final String TABLENAME = "TEST2_ITEM";

    /**
     * Properties of entity Test2Item.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Entry n is read at cursor column offset + n and bound at n + 1. For example, Num (3) is
         * read at offset + 3 and bound at 4. Keep Properties, bindValues and readEntity in step.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Title = new Property(1, String.class, "title", false, "TITLE");
        public final static Property ChooseItem = new Property(2, String.class, "chooseItem", false, "CHOOSE_ITEM");
        public final static Property Num = new Property(3, int.class, "num", false, "NUM");
    }


    public Test2ItemDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Binds the entity's values to a plain SQLite statement. */
    @Override
    public void bindValues(SQLiteStatement stmt, Test2Item entity) {
        // Clearing first makes a skipped null title or chooseItem bind as NULL rather than keep a
        // previous value.
        stmt.clearBindings();
 
        Long id = entity.id;
        // A null id stays unbound so the database assigns one. The insert then stores it on the entity.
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
        // num is a primitive int and is always bound, so this column is never NULL when written
        // from here.
        stmt.bindLong(4, entity.num);
    }

    /** Binds the entity's values to the wrapped database statement. */
    @Override
    public void bindValues(DatabaseStatement stmt, Test2Item entity) {
        // Uses the same indices and order as above.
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
        stmt.bindLong(4, entity.num);
    }

    /** Reads the primary key from the cursor. */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }
    
    /** Reads a new entity from the cursor. */
    @Override
    public Test2Item readEntity(Cursor cursor, int offset) {
        // Argument order matches column order 0 to 3. num is read without an isNull check because
        // its field cannot hold null.
        Test2Item entity = new Test2Item( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // title
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // chooseItem
            cursor.getInt(offset + 3) // num
        );
        return entity;
    }

    /** Reads the columns into an existing entity. */
    @Override
    public void readEntity(Cursor cursor, Test2Item entity, int offset) {
        entity.id = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.title = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.chooseItem = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
        entity.num = cursor.getInt(offset + 3);
    }
    
    /** Stores the row id assigned on insert as the entity's key. */
    @Override
    public Long updateKeyAfterInsert(Test2Item entity, long rowId) {
        // Overwrites any existing id with the given row id.
        entity.id = rowId;
        return rowId;
    }
    
    /** Returns the entity's key, or null for a null entity. */
    @Override
    public Long getKey(Test2Item entity) {
        // Returns null for an entity without an id, as well as for null.
        if(entity != null) {
            return entity.id;
        } else {
            return null;
        }
    }

    /** Tells whether the entity has a key. */
    @Override
    public boolean hasKey(Test2Item entity) {
        return entity.id != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
