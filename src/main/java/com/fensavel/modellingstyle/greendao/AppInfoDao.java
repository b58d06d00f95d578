package com.fensavel.modellingstyle.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.fensavel.modellingstyle.bean.AppInfo;
import app.database.DaoSession;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "APP_INFO".
*/
public class AppInfoDao extends AbstractDao<AppInfo, Long> {

    public static final String TABLENAME = "APP_INFO";

    /**
     * Properties of entity AppInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Entry n maps to cursor column offset + n and bind index n + 1. For example, IsNotify (5)
         * is read at offset + 5 and bound at 6. Keep Properties, bindValues and readEntity in step.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property AppIcon = new Property(1, byte[].class, "appIcon", false, "APP_ICON");
        public final static Property AppName = new Property(2, String.class, "appName", false, "APP_NAME");
        public final static Property PackageName = new Property(3, String.class, "packageName", false, "PACKAGE_NAME");
        public final static Property IsEnable = new Property(4, int.class, "isEnable", false, "IS_ENABLE");
        public final static Property IsNotify = new Property(5, int.class, "isNotify", false, "IS_NOTIFY");
    }


    public AppInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Binds the entity's values to a plain SQLite statement. */
    @Override
    public void bindValues(SQLiteStatement stmt, AppInfo entity) {
        // Clearing first makes each skipped null field bind as NULL. Otherwise a reused statement
        // would carry the previous entity's value, such as an old icon, into this row.
        stmt.clearBindings();
 
        Long id = entity.id;
        // A null id is left unbound so the database picks the key. The insert then sets it on the entity.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        byte[] appIcon = entity.appIcon;
        if (appIcon != null) {
            // The icon array is bound as a blob and read back with getBlob. A zero-length array is
            // not null, so it is still bound.
            stmt.bindBlob(2, appIcon);
        }
 
        String appName = entity.appName;
        if (appName != null) {
            stmt.bindString(3, appName);
        }
 
        String packageName = entity.packageName;
        if (packageName != null) {
            stmt.bindString(4, packageName);
        }
        // isEnable and isNotify are primitive ints, so they are always written. This entity has no
        // way to store NULL in these columns.
        stmt.bindLong(5, entity.isEnable);
        stmt.bindLong(6, entity.isNotify);
    }

    /** Binds the entity's values to the wrapped database statement. */
    @Override
    public void bindValues(DatabaseStatement stmt, AppInfo entity) {
        // Uses the same indices and order as above. A change to one must be made to the other.
        stmt.clearBindings();
 
        Long id = entity.id;
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        byte[] appIcon = entity.appIcon;
        if (appIcon != null) {
            stmt.bindBlob(2, appIcon);
        }
 
        String appName = entity.appName;
        if (appName != null) {
            stmt.bindString(3, appName);
        }
 
        String packageName = entity.packageName;
        if (packageName != null) {
            stmt.bindString(4, packageName);
        }
        stmt.bindLong(5, entity.isEnable);
        stmt.bindLong(6, entity.isNotify);
    }

    /** Reads the primary key from the cursor. */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }
    
    /** Reads a new entity from the cursor. */
    @Override
    public AppInfo readEntity(Cursor cursor, int offset) {
        // Argument order follows column order 0 to 5. The int columns are read without an isNull
        // check because their fields cannot hold null.
        AppInfo entity = new AppInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getBlob(offset + 1), // appIcon
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // appName
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // packageName
            cursor.getInt(offset + 4), // isEnable
            cursor.getInt(offset + 5) // isNotify
        );
        return entity;
    }

    /** Reads the columns into an existing entity. */
    @Override
    public void readEntity(Cursor cursor, AppInfo entity, int offset) {
        entity.id = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.appIcon = cursor.isNull(offset + 1) ? null : cursor.getBlob(offset + 1);
        entity.appName = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
        entity.packageName = cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3);
        entity.isEnable = cursor.getInt(offset + 4);
        entity.isNotify = cursor.getInt(offset + 5);
    }
    
    /** Stores the row id assigned on insert as the entity's key. */
    @Override
    public Long updateKeyAfterInsert(AppInfo entity, long rowId) {
        // Replaces any previous id. The same value is returned as the key.
        entity.id = rowId;
        return rowId;
    }
    
    /** Returns the entity's key, or null for a null entity. */
    @Override
    public Long getKey(AppInfo entity) {
        // Also returns null for an entity whose id is still unset.
        if(entity != null) {
            return entity.id;
        } else {
            return null;
        }
    }

    /** Tells whether the entity has a key. */
    @Override
    public boolean hasKey(AppInfo entity) {
        return entity.id != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
