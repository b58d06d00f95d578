// Stand-in for the obfuscated greenDAO-style open helper: a SQLiteOpenHelper that calls A(...) to create the schema.
package j.a.a.f;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public abstract class a extends SQLiteOpenHelper {
    public a(Context context, String name, int version) {
        super(context, name, null, version);
    }

    /** Creates the schema; subclasses fill it in. */
    public void A(b db) {
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        A(new b(db));
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
