// Stand-in for the chart library's double point (pixel position): b = x, c = y.
package f.g.a.a.k;

public class d_2 {
    public double b, c;

    public d_2(double x, double y) {
        b = x;
        c = y;
    }
}
