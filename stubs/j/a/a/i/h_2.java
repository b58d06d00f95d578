// Stand-in for the obfuscated greenDAO-style where condition: an SQL fragment and its parameter values.
package j.a.a.i;

public class h_2 {
    public final String sql;
    public final Object[] values;

    public h_2(String sql, Object[] values) {
        this.sql = sql;
        this.values = values;
    }
}
