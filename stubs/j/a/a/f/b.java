// Stand-in for the obfuscated greenDAO-style database wrapper around an Android SQLiteDatabase.
package j.a.a.f;

import android.database.sqlite.SQLiteDatabase;

public class b {
    public final SQLiteDatabase a;

    public b(SQLiteDatabase db) {
        this.a = db;
    }
}
