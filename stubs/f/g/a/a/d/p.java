// Stand-in for the chart library's line data.
package f.g.a.a.d;

public class p extends l {
    public p(q set) {
        super(set);
    }
}
