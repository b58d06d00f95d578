package com.fensavel.modellingstyle.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.fensavel.modellingstyle.bean.HourlyMeasureDataBean;
import app.database.DaoSession;

import j.a.a.a;
import j.a.a.e_2;
import j.a.a.f.c;

/**
 * DAO for table "HOURLY_MEASURE_DATA_BEAN".
*/
public class HourlyMeasureDataBeanDao extends a {

    public static final String TABLENAME = "HOURLY_MEASURE_DATA_BEAN";

    /**
     * Properties of entity HourlyMeasureDataBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Entry n is read from cursor column offset + n and bound at index n + 1. For example,
         * TimeInMillis (8) is read at offset + 8 and bound at 9. Properties, c, d and p must keep
         * this numbering in step.
         */
        public final static e_2 Id = new e_2(0, Long.class, "id", true, "_id");
        public final static e_2 Steps = new e_2(1, int.class, "steps", false, "STEPS");
        public final static e_2 Calory = new e_2(2, int.class, "calory", false, "CALORY");
        public final static e_2 HeartRate = new e_2(3, int.class, "heartRate", false, "HEART_RATE");
        public final static e_2 BloodOxygen = new e_2(4, int.class, "bloodOxygen", false, "BLOOD_OXYGEN");
        public final static e_2 BloodPressure_high = new e_2(5, int.class, "bloodPressure_high", false, "BLOOD_PRESSURE_HIGH");
        public final static e_2 BloodPressure_low = new e_2(6, int.class, "bloodPressure_low", false, "BLOOD_PRESSURE_LOW");
        public final static e_2 CreateTime = new e_2(7, String.class, "createTime", false, "CREATE_TIME");
        public final static e_2 TimeInMillis = new e_2(8, String.class, "timeInMillis", false, "TIME_IN_MILLIS");
    }


    public HourlyMeasureDataBeanDao(j.a.a.h.a config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Binds the entity's values to a plain SQLite statement. */
    @Override
    public void c(SQLiteStatement stmt, Object o) {
        HourlyMeasureDataBean entity = (HourlyMeasureDataBean) o;
        // The two String columns are skipped when null. This clear is what leaves them NULL
        // instead of holding the previous entity's value on a reused statement.
        stmt.clearBindings();
 
        Long id = entity.id;
        // A null id stays unbound so the database assigns the key, which u can then set on the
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
    public void d(c stmt, Object o) {
        HourlyMeasureDataBean entity = (HourlyMeasureDataBean) o;
        // Uses the same indices and order as c. Change both together.
        stmt.a.clearBindings();
 
        Long id = entity.id;
        if (id != null) {
            stmt.a.bindLong(1, id);
        }
        stmt.a.bindLong(2, entity.steps);
        stmt.a.bindLong(3, entity.calory);
        stmt.a.bindLong(4, entity.heartRate);
        stmt.a.bindLong(5, entity.bloodOxygen);
        stmt.a.bindLong(6, entity.bloodPressure_high);
        stmt.a.bindLong(7, entity.bloodPressure_low);
 
        String createTime = entity.createTime;
        if (createTime != null) {
            stmt.a.bindString(8, createTime);
        }
 
        String timeInMillis = entity.timeInMillis;
        if (timeInMillis != null) {
            stmt.a.bindString(9, timeInMillis);
        }
    }

    /** Reads the primary key from the cursor. */
    @Override
    public Object q(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }
    
    /** Reads a new entity from the cursor. */
    @Override
    public Object p(Cursor cursor, int offset) {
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
    
    /** Stores the row id assigned on insert as the entity's key. */
    @Override
    public Object u(Object o, long rowId) {
        HourlyMeasureDataBean entity = (HourlyMeasureDataBean) o;
        // Replaces any previous id with the given row id.
        entity.id = rowId;
        return rowId;
    }
    
    /** Returns the entity's key, or null for a null entity. */
    @Override
    public Object h(Object o) {
        HourlyMeasureDataBean entity = (HourlyMeasureDataBean) o;
        // Returns null for a null entity and for one whose id is unset.
        if(entity != null) {
            return entity.id;
        } else {
            return null;
        }
    }

}
