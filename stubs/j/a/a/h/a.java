// Stand-in for the obfuscated greenDAO-style DAO config: table and columns of a DAO class, read by reflection.
package j.a.a.h;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import j.a.a.e_2;
import j.a.a.g.d_2;

public class a {
    public final j.a.a.f.b db;
    public final String tablename;
    /** Properties in ordinal order; columns[n] is the column of properties[n]. */
    public final e_2[] properties;
    public final String[] columns;
    public final String pkColumn;
    public d_2 identityScope;

    /** Reads TABLENAME and the static Property fields of daoClass's nested Properties class. */
    public a(j.a.a.f.b db, Class daoClass) {
        this.db = db;
        try {
            tablename = (String) daoClass.getField("TABLENAME").get(null);
            List<e_2> list = new ArrayList<>();
            for (Field field : Class.forName(daoClass.getName() + "$Properties").getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) && field.getType() == e_2.class) {
                    list.add((e_2) field.get(null));
                }
            }
            Collections.sort(list, new Comparator<e_2>() {
                @Override
                public int compare(e_2 p1, e_2 p2) {
                    return p1.ordinal - p2.ordinal;
                }
            });
            properties = list.toArray(new e_2[0]);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Could not read DAO " + daoClass, e);
        }
        columns = new String[properties.length];
        String pk = null;
        for (int n = 0; n < properties.length; n++) {
            columns[n] = properties[n].columnName;
            if (properties[n].primaryKey) {
                pk = columns[n];
            }
        }
        pkColumn = pk;
    }

    public a(a source) {
        db = source.db;
        tablename = source.tablename;
        properties = source.properties;
        columns = source.columns;
        pkColumn = source.pkColumn;
        identityScope = source.identityScope;
    }

    /** Records the identity scope. Entities are not cached: every load reads fresh objects. */
    public void a(d_2 scope) {
        identityScope = scope;
    }
}
