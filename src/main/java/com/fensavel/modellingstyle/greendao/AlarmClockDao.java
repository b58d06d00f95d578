package com.fensavel.modellingstyle.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.fensavel.modellingstyle.bean.AlarmClock;
import app.database.DaoSession;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "ALARM_CLOCK".
*/
public class AlarmClockDao extends AbstractDao<AlarmClock, Long> {

    public static final String TABLENAME = "ALARM_CLOCK";

    /**
     * Properties of entity AlarmClock.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The leading numbers 0 to 3 match the positions used below. Entry n is read from cursor
         * column offset + n and bound at index n + 1, so Status (3) is read at offset + 3 and
         * bound at 4. Keep Properties, bindValues and readEntity in step for new or moved columns.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Time = new Property(1, String.class, "time", false, "TIME");
        public final static Property Week = new Property(2, String.class, "week", false, "WEEK");
        public final static Property Status = new Property(3, int.class, "status", false, "STATUS");
    }


    public AlarmClockDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Binds the entity's values to a plain SQLite statement. */
    @Override
    public void bindValues(SQLiteStatement stmt, AlarmClock entity) {
        // Clearing first is what makes a skipped null field go in as NULL. Without it a reused
        // statement would keep the previous entity's value at that index.
        stmt.clearBindings();
 
        Long id = entity.id;
        // A null id stays unbound (NULL), which leaves the key to the database. The insert then sets the
        // entity's id from a row id.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String time = entity.time;
        if (time != null) {
            stmt.bindString(2, time);
        }
 
        String week = entity.week;
        if (week != null) {
            stmt.bindString(3, week);
        }
        // status is a primitive int, so it is always bound and never NULL. bindLong widens it to
        // long.
        stmt.bindLong(4, entity.status);
    }

    /** Binds the entity's values to the wrapped database statement. */
    @Override
    public void bindValues(DatabaseStatement stmt, AlarmClock entity) {
        // Binds the same indices in the same order as above, so both paths write identical rows.
        stmt.clearBindings();
 
        Long id = entity.id;
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String time = entity.time;
        if (time != null) {
            stmt.bindString(2, time);
        }
 
        String week = entity.week;
        if (week != null) {
            stmt.bindString(3, week);
        }
        stmt.bindLong(4, entity.status);
    }

    /** Reads the primary key from the cursor. */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }
    
    /** Reads a new entity from the cursor. */
    @Override
    public AlarmClock readEntity(Cursor cursor, int offset) {
        // Arguments follow column order 0 to 3. A new column means a new constructor argument in
        // the same position.
        AlarmClock entity = new AlarmClock( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // time
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // week
                cursor.getInt(offset + 3) // status
        );
        return entity;
    }

    /** Reads the columns into an existing entity. */
    @Override
    public void readEntity(Cursor cursor, AlarmClock entity, int offset) {
        entity.id = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.time = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.week = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
        entity.status = cursor.getInt(offset + 3);
    }
    
    /** Stores the row id assigned on insert as the entity's key. */
    @Override
    public Long updateKeyAfterInsert(AlarmClock entity, long rowId) {
        // Overwrites any id the entity already had. The returned key is the same row id, boxed.
        entity.id = rowId;
        return rowId;
    }
    
    /** Returns the entity's key, or null for a null entity. */
    @Override
    public Long getKey(AlarmClock entity) {
        // An entity that has no id yet also yields null here.
        if(entity != null) {
            return entity.id;
        } else {
            return null;
        }
    }

    /** Tells whether the entity has a key. */
    @Override
    public boolean hasKey(AlarmClock entity) {
        return entity.id != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
