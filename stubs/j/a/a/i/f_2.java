// Stand-in for the greenDAO-style query builder under its obfuscated name: the same builder as QueryBuilder.
package j.a.a.i;

public class f_2<T> extends QueryBuilder<T> {
    public f_2(j.a.a.a dao) {
        super(dao);
    }
}
