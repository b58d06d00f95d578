// Stand-in for the obfuscated greenDAO-style Property: one column of a DAO, makes "column = value" conditions.
package j.a.a;

import j.a.a.i.h_2;

public class e_2 {
    public final int ordinal;
    public final Class<?> type;
    public final String name;
    public final boolean primaryKey;
    public final String columnName;

    public e_2(int ordinal, Class<?> type, String name, boolean primaryKey, String columnName) {
        this.ordinal = ordinal;
        this.type = type;
        this.name = name;
        this.primaryKey = primaryKey;
        this.columnName = columnName;
    }

    /** The condition "column = value". */
    public h_2 a(Object value) {
        return new h_2("\"" + columnName + "\"=?", new Object[]{value});
    }

    public h_2 eq(Object value) {
        return a(value);
    }
}
