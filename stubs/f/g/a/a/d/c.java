// Stand-in for the chart library's bar entry: a bar, or a stack of parts whose sum is its y.
package f.g.a.a.d;

public class c extends o {
    public float[] stack;

    public c(float x, float y) {
        super(x, y);
    }

    public c(float x, float[] ys) {
        super(x, sum(ys));
        stack = ys;
    }

    private static float sum(float[] ys) {
        float s = 0;
        for (float v : ys) {
            s += v;
        }
        return s;
    }
}
