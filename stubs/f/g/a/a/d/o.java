// Stand-in for the chart library's entry: an (x, y) value.
package f.g.a.a.d;

public class o {
    public float x, y;

    public o(float x, float y) {
        this.x = x;
        this.y = y;
    }

    /** The y value. */
    public float a() {
        return y;
    }

    /** The x value. */
    public float b() {
        return x;
    }
}
