/*
 * Creates the SQLite schema for all seven greenDAO entity tables when the database file is first
 * created. The constructor fixes the schema version at 1, and onCreate runs each CREATE TABLE in
 * turn through the Database wrapper. None of the statements use IF NOT EXISTS, so each assumes an
 * empty database. Table and column names must stay in step with what the matching DAO in
 * DaoSession reads and writes.
 */
package app.database;

import android.content.Context;
import android.util.Log;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;

abstract public class BaseDatabaseHelper extends DatabaseOpenHelper {
    public BaseDatabaseHelper(Context context, String name) {
        // onCreate runs only when the database does not exist yet, so editing the statements below
        // does not change a database already created at version 1.
        super(context, name, 1);
    }

    @Override
    public void onCreate(Database db) {
        Log.i("greenDAO", "Creating tables for schema version 1");
        // Every table uses an autoincrement _id key; STATUS is required while TIME and WEEK may be
        // null.
        String ALARM_CLOCK="CREATE TABLE "+""+"\"ALARM_CLOCK\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"TIME\" TEXT," +
                "\"WEEK\" TEXT," +
                "\"STATUS\" INTEGER NOT NULL );";

        db.execSQL(ALARM_CLOCK);

        String APP_INFO="CREATE TABLE "+""+"\"APP_INFO\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"APP_ICON\" BLOB,"+
                "\"APP_NAME\" TEXT,"+
                "\"PACKAGE_NAME\" TEXT,"+
                "\"IS_ENABLE\" INTEGER NOT NULL ," +
                "\"IS_NOTIFY\" INTEGER NOT NULL );";

        db.execSQL(APP_INFO);

        // HEART_RESULT is TEXT, matching the string heartResult field that the heart chart code
        // fills.
        String HEART_RATE_ITEM="CREATE TABLE "+""+"\"HEART_RATE_ITEM\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"HEART_DATE\" TEXT," +
                "\"HEART_TIME\" TEXT," +
                "\"HEART_RESULT\" TEXT," +
                "\"BLOOD_OXYGEN\" TEXT,"+
                "\"CREATE_TIME\" TEXT);";

        db.execSQL(HEART_RATE_ITEM);

        // The measurement columns are required integers, while CREATE_TIME and TIME_IN_MILLIS are
        // text, so millisecond timestamps are stored as strings.
        String HOURLY_MEASURE_DATA_BEAN="CREATE TABLE "+""+"\"HOURLY_MEASURE_DATA_BEAN\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"STEPS\" INTEGER NOT NULL ," +
                "\"CALORY\" INTEGER NOT NULL ," +
                "\"HEART_RATE\" INTEGER NOT NULL ," +
                "\"BLOOD_OXYGEN\" INTEGER NOT NULL ," +
                "\"BLOOD_PRESSURE_HIGH\" INTEGER NOT NULL ," +
                "\"BLOOD_PRESSURE_LOW\" INTEGER NOT NULL ," +
                "\"CREATE_TIME\" TEXT,"+
                "\"TIME_IN_MILLIS\" TEXT);";

        db.execSQL(HOURLY_MEASURE_DATA_BEAN);

        String SLEEP_DATA="CREATE TABLE "+""+"\"SLEEP_DATA\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"SLEEP_ID\" INTEGER NOT NULL ," +
                "\"SLEEP_TIME\" INTEGER NOT NULL ," +
                "\"CREATE_TIME\" TEXT,"+
                "\"TIME_IN_MILLIS\" TEXT);";

        db.execSQL(SLEEP_DATA);

        String TEST2_ITEM="CREATE TABLE "+""+"\"TEST2_ITEM\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"TITLE\" TEXT,"+
                "\"CHOOSE_ITEM\" TEXT,"+
                "\"NUM\" INTEGER NOT NULL );";

        db.execSQL(TEST2_ITEM);

        // ROW and COLUMN are quoted like every identifier here; COLUMN is an SQL keyword and would
        // not parse unquoted.
        String TEST_ITEM="CREATE TABLE "+""+"\"TEST_ITEM\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"TITLE\" TEXT,"+
                "\"CHOOSE_ITEM\" TEXT,"+
                "\"ROW\" INTEGER NOT NULL ," +
                "\"COLUMN\" INTEGER NOT NULL );";

        // SQLiteOpenHelper runs onCreate inside a transaction, so a failure in any statement rolls
        // back the tables created before it.
        db.execSQL(TEST_ITEM);
    }
}
