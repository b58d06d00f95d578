/*
 * Concrete helper that opens the named database with BaseDatabaseHelper's version-1 schema.
 */
package app.database;

import android.content.Context;

public class AppDatabaseHelper extends BaseDatabaseHelper {
    public AppDatabaseHelper(Context context, String name) {
        super(context, name);
    }
}
