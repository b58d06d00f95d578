package com.fensavel.modellingstyle.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.fensavel.modellingstyle.bean.HeartRateItem;
import app.database.DaoSession;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "HEART_RATE_ITEM".
*/
public class HeartRateItemDao extends AbstractDao<HeartRateItem, Long> {

    public static final String TABLENAME = "HEART_RATE_ITEM";

    /**
     * Properties of entity HeartRateItem.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Entry n is read from cursor column offset + n and bound at index n + 1. For example,
         * CreateTime (5) is read at offset + 5 and bound at 6. Properties, bindValues and readEntity must agree
         * on this numbering.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property HeartDate = new Property(1, String.class, "heartDate", false, "HEART_DATE");
        public final static Property HeartTime = new Property(2, String.class, "heartTime", false, "HEART_TIME");
        public final static Property HeartResult = new Property(3, String.class, "heartResult", false, "HEART_RESULT");
        public final static Property BloodOxygen = new Property(4, String.class, "bloodOxygen", false, "BLOOD_OXYGEN");
        public final static Property CreateTime = new Property(5, String.class, "createTime", false, "CREATE_TIME");
    }


    public HeartRateItemDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Binds the entity's values to a plain SQLite statement. */
    @Override
    public void bindValues(SQLiteStatement stmt, HeartRateItem entity) {
        // Every column here is nullable and skipped when null, so this clear is what turns each
        // missing value into NULL. Without it a reused statement would keep, say, the previous
        // row's bloodOxygen.
        stmt.clearBindings();
 
        Long id = entity.id;
        // A null id is left unbound so the database assigns the key. The insert then stores it on the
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
    public void bindValues(DatabaseStatement stmt, HeartRateItem entity) {
        // Binds the same six indices as above in the same order. Keep the two methods identical apart
        // from the statement they write to.
        stmt.clearBindings();
 
        Long id = entity.id;
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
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

    /** Reads the primary key from the cursor. */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is column offset + 0 because Id has position 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }
    
    /** Reads a new entity from the cursor. */
    @Override
    public HeartRateItem readEntity(Cursor cursor, int offset) {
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

    /** Reads the columns into an existing entity. */
    @Override
    public void readEntity(Cursor cursor, HeartRateItem entity, int offset) {
        entity.id = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.heartDate = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.heartTime = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
        entity.heartResult = cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3);
        entity.bloodOxygen = cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4);
        entity.createTime = cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5);
    }
    
    /** Stores the row id assigned on insert as the entity's key. */
    @Override
    public Long updateKeyAfterInsert(HeartRateItem entity, long rowId) {
        // Overwrites any existing id with the given row id.
        entity.id = rowId;
        return rowId;
    }
    
    /** Returns the entity's key, or null for a null entity. */
    @Override
    public Long getKey(HeartRateItem entity) {
        // Returns null both for a null entity and for an entity without an id.
        if(entity != null) {
            return entity.id;
        } else {
            return null;
        }
    }

    /** Tells whether the entity has a key. */
    @Override
    public boolean hasKey(HeartRateItem entity) {
        return entity.id != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
