package com.fensavel.modellingstyle.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.fensavel.modellingstyle.bean.Test2Item;
import app.database.DaoSession;

import j.a.a.a;
import j.a.a.e_2;
import j.a.a.f.c;

/**
 * DAO for table "TEST2_ITEM".
*/
public class Test2ItemDao extends a {

    public static final String TABLENAME = "TEST2_ITEM";

    /**
     * Properties of entity Test2Item.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Entry n is read at cursor column offset + n and bound at n + 1. For example, Num (3) is
         * read at offset + 3 and bound at 4. Keep Properties, c, d and p in step.
         */
        public final static e_2 Id = new e_2(0, Long.class, "id", true, "_id");
        public final static e_2 Title = new e_2(1, String.class, "title", false, "TITLE");
        public final static e_2 ChooseItem = new e_2(2, String.class, "chooseItem", false, "CHOOSE_ITEM");
        public final static e_2 Num = new e_2(3, int.class, "num", false, "NUM");
    }


    public Test2ItemDao(j.a.a.h.a config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Binds the entity's values to a plain SQLite statement. */
    @Override
    public void c(SQLiteStatement stmt, Object o) {
        Test2Item entity = (Test2Item) o;
        // Clearing first makes a skipped null title or chooseItem bind as NULL rather than keep a
        // previous value.
        stmt.clearBindings();
 
        Long id = entity.id;
        // A null id stays unbound so the database assigns one. u then stores it on the entity.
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
    public void d(c stmt, Object o) {
        Test2Item entity = (Test2Item) o;
        // Uses the same indices and order as c.
        stmt.a.clearBindings();
 
        Long id = entity.id;
        if (id != null) {
            stmt.a.bindLong(1, id);
        }
 
        String title = entity.title;
        if (title != null) {
            stmt.a.bindString(2, title);
        }
 
        String chooseItem = entity.chooseItem;
        if (chooseItem != null) {
            stmt.a.bindString(3, chooseItem);
        }
        stmt.a.bindLong(4, entity.num);
    }

    /** Reads the primary key from the cursor. */
    @Override
    public Object q(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }
    
    /** Reads a new entity from the cursor. */
    @Override
    public Object p(Cursor cursor, int offset) {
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
    
    /** Stores the row id assigned on insert as the entity's key. */
    @Override
    public Object u(Object o, long rowId) {
        Test2Item entity = (Test2Item) o;
        // Overwrites any existing id with the given row id.
        entity.id = rowId;
        return rowId;
    }
    
    /** Returns the entity's key, or null for a null entity. */
    @Override
    public Object h(Object o) {
        Test2Item entity = (Test2Item) o;
        // Returns null for an entity without an id, as well as for null.
        if(entity != null) {
            return entity.id;
        } else {
            return null;
        }
    }

}
