// Stand-in for the chart library's transformer: maps chart values to pixels in the content area.
package f.g.a.a.k;

public class g_2 {
    public final j_2 port;
    public float xMin, xMax, yMin, yMax;

    public g_2(j_2 port) {
        this.port = port;
    }

    public d_2 a(float x, float y) {
        float xr = xMax - xMin == 0 ? 1 : xMax - xMin, yr = yMax - yMin == 0 ? 1 : yMax - yMin;
        return new d_2(port.content.left + (x - xMin) / xr * port.content.width(),
                port.content.bottom - (y - yMin) / yr * port.content.height());
    }
}
