// Stand-in for the chart library's highlight: the tapped entry's value and data set.
package f.g.a.a.f;

public class d_2 {
    public final float x, y;
    public final int dataSetIndex;

    public d_2(float x, float y, int dataSetIndex) {
        this.x = x;
        this.y = y;
        this.dataSetIndex = dataSetIndex;
    }
}
