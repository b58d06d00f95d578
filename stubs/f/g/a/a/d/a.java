// Stand-in for the chart library's bar data: the sets and the bar width (in x units).
package f.g.a.a.d;

public class a extends l {
    /** Bar width. */
    public float j = 0.85f;

    public a(b set) {
        super(set);
    }
}
