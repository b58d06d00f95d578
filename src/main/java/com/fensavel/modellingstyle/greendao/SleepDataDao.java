package com.fensavel.modellingstyle.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.fensavel.modellingstyle.bean.SleepData;
import app.database.DaoSession;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "SLEEP_DATA".
*/
public class SleepDataDao extends AbstractDao<SleepData, Long> {

    public static final String TABLENAME = "SLEEP_DATA";

    /**
     * Properties of entity SleepData.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Entry n is read at cursor column offset + n and bound at index n + 1. For example,
         * SleepTime (2) is read at offset + 2 and bound at 3. Keep Properties, bindValues and readEntity in step.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property SleepId = new Property(1, int.class, "sleepId", false, "SLEEP_ID");
        public final static Property SleepTime = new Property(2, int.class, "sleepTime", false, "SLEEP_TIME");
        public final static Property CreateTime = new Property(3, String.class, "createTime", false, "CREATE_TIME");
        public final static Property TimeInMillis = new Property(4, String.class, "timeInMillis", false, "TIME_IN_MILLIS");
    }


    public SleepDataDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Binds the entity's values to a plain SQLite statement. */
    @Override
    public void bindValues(SQLiteStatement stmt, SleepData entity) {
        // Only id, createTime and timeInMillis can be skipped. Clearing first makes a skipped one
        // NULL rather than the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.id;
        // A null id is left unbound for the database to assign. The insert then sets it on the entity.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // sleepId and sleepTime are primitive ints, always bound and never NULL. sleepId is an
        // ordinary column, separate from the _id key.
        stmt.bindLong(2, entity.sleepId);
        stmt.bindLong(3, entity.sleepTime);
 
        String createTime = entity.createTime;
        if (createTime != null) {
            stmt.bindString(4, createTime);
        }
 
        String timeInMillis = entity.timeInMillis;
        if (timeInMillis != null) {
            stmt.bindString(5, timeInMillis);
        }
    }

    /** Binds the entity's values to the wrapped database statement. */
    @Override
    public void bindValues(DatabaseStatement stmt, SleepData entity) {
        // Must match the SQLiteStatement variant index for index.
        stmt.clearBindings();
 
        Long id = entity.id;
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.sleepId);
        stmt.bindLong(3, entity.sleepTime);
 
        String createTime = entity.createTime;
        if (createTime != null) {
            stmt.bindString(4, createTime);
        }
 
        String timeInMillis = entity.timeInMillis;
        if (timeInMillis != null) {
            stmt.bindString(5, timeInMillis);
        }
    }

    /** Reads the primary key from the cursor. */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }
    
    /** Reads a new entity from the cursor. */
    @Override
    public SleepData readEntity(Cursor cursor, int offset) {
        // Argument order follows column order 0 to 4. The int columns skip the isNull check
        // because their fields cannot be null.
        SleepData entity = new SleepData( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // sleepId
            cursor.getInt(offset + 2), // sleepTime
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // createTime
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // timeInMillis
        );
        return entity;
    }

    /** Reads the columns into an existing entity. */
    @Override
    public void readEntity(Cursor cursor, SleepData entity, int offset) {
        entity.id = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.sleepId = cursor.getInt(offset + 1);
        entity.sleepTime = cursor.getInt(offset + 2);
        entity.createTime = cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3);
        entity.timeInMillis = cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4);
    }
    
    /** Stores the row id assigned on insert as the entity's key. */
    @Override
    public Long updateKeyAfterInsert(SleepData entity, long rowId) {
        // Overwrites any id the entity already had.
        entity.id = rowId;
        return rowId;
    }
    
    /** Returns the entity's key, or null for a null entity. */
    @Override
    public Long getKey(SleepData entity) {
        // Also returns null for an entity whose id is unset.
        if(entity != null) {
            return entity.id;
        } else {
            return null;
        }
    }

    /** Tells whether the entity has a key. */
    @Override
    public boolean hasKey(SleepData entity) {
        return entity.id != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
