// Stand-in for the obfuscated greenDAO-style statement wrapper around an Android SQLiteStatement.
package j.a.a.f;

import android.database.sqlite.SQLiteStatement;

public class c {
    public final SQLiteStatement a;

    public c(SQLiteStatement stmt) {
        this.a = stmt;
    }
}
