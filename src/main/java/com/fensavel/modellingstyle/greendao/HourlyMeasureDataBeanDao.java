package com.fensavel.modellingstyle.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.fensavel.modellingstyle.bean.HourlyMeasureDataBean;
import app.database.DaoSession;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "HOURLY_MEASURE_DATA_BEAN".
*/
public class HourlyMeasureDataBeanDao extends AbstractDao<HourlyMeasureDataBean, Long> {

    public static final String TABLENAME = "HOURLY_MEASURE_DATA_BEAN";

    /**
     * Properties of entity HourlyMeasureDataBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Entry n is read from cursor column offset + n and bound at index n + 1. For example,
         * TimeInMillis (8) is read at offset + 8 and bound at 9. Properties, bindValues and readEntity must keep
         * this numbering in step.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Steps = new Property(1, int.class, "steps", false, "STEPS");
        public final static Property Calory = new Property(2, int.class, "calory", false, "CALORY");
        public final static Property HeartRate = new Property(3, int.class, "heartRate", false, "HEART_RATE");
        public final static Property BloodOxygen = new Property(4, int.class, "bloodOxygen", false, "BLOOD_OXYGEN");
        public final static Property BloodPressure_high = new Property(5, int.class, "bloodPressure_high", false, "BLOOD_PRESSURE_HIGH");
        public final static Property BloodPressure_low = new Property(6, int.class, "bloodPressure_low", false, "BLOOD_PRESSURE_LOW");
        public final static Property CreateTime = new Property(7, String.class, "createTime", false, "CREATE_TIME");
        public final static Property TimeInMillis = new Property(8, String.class, "timeInMillis", false, "TIME_IN_MILLIS");
    }


    public HourlyMeasureDataBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Binds the entity's values to a plain SQLite statement. */
    @Override
    public void bindValues(SQLiteStatement stmt, HourlyMeasureDataBean entity) {
        // The two String columns are skipped when null. This clear is what leaves them NULL
        // instead of holding the previous entity's value on a reused statement.
        stmt.clearBindings();
 
        Long id = entity.id;
        // A null id stays unbound so the database assigns the key, which the insert can then set on the
        // entity.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // The six measurement fields are primitive ints, so they are always bound and never NULL.
        // Each is widened to long by bindLong. A missing reading is therefore stored as whatever
        // value the field holds.
        stmt.bindLong(2, entity.steps);
        stmt.bindLong(3, entity.calory);
        stmt.bindLong(4, entity.heartRate);
        stmt.bindLong(5, entity.bloodOxygen);
        stmt.bindLong(6, entity.bloodPressure_high);
        stmt.bindLong(7, entity.bloodPressure_low);
 
        // createTime and timeInMillis are both stored as text. timeInMillis is not bound as a
        // number.
        String createTime = entity.createTime;
        if (createTime != null) {
            stmt.bindString(8, createTime);
        }
 
        String timeInMillis = entity.timeInMillis;
        if (timeInMillis != null) {
            stmt.bindString(9, timeInMillis);
        }
    }

    /** Binds the entity's values to the wrapped database statement. */
    @Override
    public void bindValues(DatabaseStatement stmt, HourlyMeasureDataBean entity) {
        // Uses the same indices and order as above. Change both together.
        stmt.clearBindings();
 
        Long id = entity.id;
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.steps);
        stmt.bindLong(3, entity.calory);
        stmt.bindLong(4, entity.heartRate);
        stmt.bindLong(5, entity.bloodOxygen);
        stmt.bindLong(6, entity.bloodPressure_high);
        stmt.bindLong(7, entity.bloodPressure_low);
 
        String createTime = entity.createTime;
        if (createTime != null) {
            stmt.bindString(8, createTime);
        }
 
        String timeInMillis = entity.timeInMillis;
        if (timeInMillis != null) {
            stmt.bindString(9, timeInMillis);
        }
    }

    /** Reads the primary key from the cursor. */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }
    
    /** Reads a new entity from the cursor. */
    @Override
    public HourlyMeasureDataBean readEntity(Cursor cursor, int offset) {
        // The int columns are read without an isNull check, matching fields that cannot hold null.
        // Argument order follows column order 0 to 8.
        HourlyMeasureDataBean entity = new HourlyMeasureDataBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // steps
            cursor.getInt(offset + 2), // calory
            cursor.getInt(offset + 3), // heartRate
            cursor.getInt(offset + 4), // bloodOxygen
            cursor.getInt(offset + 5), // bloodPressure_high
            cursor.getInt(offset + 6), // bloodPressure_low
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // createTime
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8) // timeInMillis
        );
        return entity;
    }

    /** Reads the columns into an existing entity. */
    @Override
    public void readEntity(Cursor cursor, HourlyMeasureDataBean entity, int offset) {
        entity.id = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.steps = cursor.getInt(offset + 1);
        entity.calory = cursor.getInt(offset + 2);
        entity.heartRate = cursor.getInt(offset + 3);
        entity.bloodOxygen = cursor.getInt(offset + 4);
        entity.bloodPressure_high = cursor.getInt(offset + 5);
        entity.bloodPressure_low = cursor.getInt(offset + 6);
        entity.createTime = cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7);
        entity.timeInMillis = cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8);
    }
    
    /** Stores the row id assigned on insert as the entity's key. */
    @Override
    public Long updateKeyAfterInsert(HourlyMeasureDataBean entity, long rowId) {
        // Replaces any previous id with the given row id.
        entity.id = rowId;
        return rowId;
    }
    
    /** Returns the entity's key, or null for a null entity. */
    @Override
    public Long getKey(HourlyMeasureDataBean entity) {
        // Returns null for a null entity and for one whose id is unset.
        if(entity != null) {
            return entity.id;
        } else {
            return null;
        }
    }

    /** Tells whether the entity has a key. */
    @Override
    public boolean hasKey(HourlyMeasureDataBean entity) {
        return entity.id != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
