package com.fensavel.modellingstyle.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.fensavel.modellingstyle.bean.HeartRateItem;
import app.database.DaoSession;

import j.a.a.a;
import j.a.a.e_2;
import j.a.a.f.c;

/**
 * DAO for table "HEART_RATE_ITEM".
*/
public class HeartRateItemDao extends a {

    public static final String TABLENAME = "HEART_RATE_ITEM";

    /**
     * Properties of entity HeartRateItem.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Entry n is read from cursor column offset + n and bound at index n + 1. For example,
         * CreateTime (5) is read at offset + 5 and bound at 6. Properties, c, d and p must agree
         * on this numbering.
         */
        public final static e_2 Id = new e_2(0, Long.class, "id", true, "_id");
        public final static e_2 HeartDate = new e_2(1, String.class, "heartDate", false, "HEART_DATE");
        public final static e_2 HeartTime = new e_2(2, String.class, "heartTime", false, "HEART_TIME");
        public final static e_2 HeartResult = new e_2(3, String.class, "heartResult", false, "HEART_RESULT");
        public final static e_2 BloodOxygen = new e_2(4, String.class, "bloodOxygen", false, "BLOOD_OXYGEN");
        public final static e_2 CreateTime = new e_2(5, String.class, "createTime", false, "CREATE_TIME");
    }


    public HeartRateItemDao(j.a.a.h.a config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Binds the entity's values to a plain SQLite statement. */
    @Override
    public void c(SQLiteStatement stmt, Object o) {
        HeartRateItem entity = (HeartRateItem) o;
        // Every column here is nullable and skipped when null, so this clear is what turns each
        // missing value into NULL. Without it a reused statement would keep, say, the previous
        // row's bloodOxygen.
        stmt.clearBindings();
 
        Long id = entity.id;
        // A null id is left unbound so the database assigns the key. u then stores it on the
        // entity.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        // Values are bound as given, so an empty string is stored as an empty string, not as NULL.
        String heartDate = entity.heartDate;
        if (heartDate != null) {
            stmt.bindString(2, heartDate);
        }
 
        String heartTime = entity.heartTime;
        if (heartTime != null) {
            stmt.bindString(3, heartTime);
        }
 
        String heartResult = entity.heartResult;
        if (heartResult != null) {
            stmt.bindString(4, heartResult);
        }
 
        String bloodOxygen = entity.bloodOxygen;
        if (bloodOxygen != null) {
            stmt.bindString(5, bloodOxygen);
        }
 
        String createTime = entity.createTime;
        if (createTime != null) {
            stmt.bindString(6, createTime);
        }
    }

    /** Binds the entity's values to the wrapped database statement. */
    @Override
    public void d(c stmt, Object o) {
        HeartRateItem entity = (HeartRateItem) o;
        // Binds the same six indices as c in the same order. Keep the two methods identical apart
        // from the statement they write to.
        stmt.a.clearBindings();
 
        Long id = entity.id;
        if (id != null) {
            stmt.a.bindLong(1, id);
        }
 
        String heartDate = entity.heartDate;
        if (heartDate != null) {
            stmt.a.bindString(2, heartDate);
        }
 
        String heartTime = entity.heartTime;
        if (heartTime != null) {
            stmt.a.bindString(3, heartTime);
        }
 
        String heartResult = entity.heartResult;
        if (heartResult != null) {
            stmt.a.bindString(4, heartResult);
        }
 
        String bloodOxygen = entity.bloodOxygen;
        if (bloodOxygen != null) {
            stmt.a.bindString(5, bloodOxygen);
        }
 
        String createTime = entity.createTime;
        if (createTime != null) {
            stmt.a.bindString(6, createTime);
        }
    }

    /** Reads the primary key from the cursor. */
    @Override
    public Object q(Cursor cursor, int offset) {
        // The key is column offset + 0 because Id has position 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }
    
    /** Reads a new entity from the cursor. */
    @Override
    public Object p(Cursor cursor, int offset) {
        // Each column is checked with isNull before reading, so a NULL column comes back as a null
        // field. Argument order must match column order 0 to 5.
        HeartRateItem entity = new HeartRateItem( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // heartDate
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // heartTime
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // heartResult
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // bloodOxygen
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5) // createTime
        );
        return entity;
    }
    
    /** Stores the row id assigned on insert as the entity's key. */
    @Override
    public Object u(Object o, long rowId) {
        HeartRateItem entity = (HeartRateItem) o;
        // Overwrites any existing id with the given row id.
        entity.id = rowId;
        return rowId;
    }
    
    /** Returns the entity's key, or null for a null entity. */
    @Override
    public Object h(Object o) {
        HeartRateItem entity = (HeartRateItem) o;
        // Returns null both for a null entity and for an entity without an id.
        if(entity != null) {
            return entity.id;
        } else {
            return null;
        }
    }

}
