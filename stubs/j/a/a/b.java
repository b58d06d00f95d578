// Stand-in for the obfuscated greenDAO-style DAO session: holds the database and the DAO per entity class.
package j.a.a;

import java.util.HashMap;
import java.util.Map;

public class b {
    public final j.a.a.f.b db;
    /** Entity class to its DAO, filled by the subclass. */
    protected final Map<Class<?>, a<?, ?>> a = new HashMap<>();

    public b(j.a.a.f.b db) {
        this.db = db;
    }
}
