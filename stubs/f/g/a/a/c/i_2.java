// Stand-in for the chart library's x axis: an axis with a label position.
package f.g.a.a.c;

public class i_2 extends f.g.a.a.c.a {
    public enum a { TOP, BOTTOM }

    public a P = a.TOP;
}
