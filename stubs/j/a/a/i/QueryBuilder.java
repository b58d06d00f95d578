// Stand-in for the greenDAO-style query builder: collects conditions and runs the SELECT through its DAO.
package j.a.a.i;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class QueryBuilder<T> {
    public final j.a.a.a<T, ?> dao;
    /** The conditions, joined with AND. */
    public final Where a = new Where();

    public QueryBuilder(j.a.a.a dao) {
        this.dao = dao;
    }

    public QueryBuilder<T> where(h_2 cond, h_2... more) {
        a.a(cond, more);
        return this;
    }

    /** Adds one condition: any of the given ones. */
    public QueryBuilder<T> whereOr(h_2 cond1, h_2 cond2, h_2... more) {
        List<h_2> parts = new ArrayList<>();
        parts.add(cond1);
        parts.add(cond2);
        Collections.addAll(parts, more);
        StringBuilder sql = new StringBuilder("(");
        List<Object> values = new ArrayList<>();
        for (h_2 part : parts) {
            sql.append(sql.length() > 1 ? " OR " : "").append(part.sql);
            Collections.addAll(values, part.values);
        }
        a.a(new h_2(sql.append(')').toString(), values.toArray()));
        return this;
    }

    public List<T> list() {
        StringBuilder sql = new StringBuilder();
        List<String> args = new ArrayList<>();
        for (h_2 cond : a.conditions) {
            sql.append(sql.length() > 0 ? " AND " : "").append(cond.sql);
            for (Object value : cond.values) {
                args.add(String.valueOf(value));
            }
        }
        return dao.query(sql.length() > 0 ? sql.toString() : null, args.toArray(new String[0]));
    }

    public List<T> a() {
        return list();
    }

    public static class Where {
        public final List<h_2> conditions = new ArrayList<>();

        public void a(h_2 cond, h_2... more) {
            conditions.add(cond);
            Collections.addAll(conditions, more);
        }
    }
}
