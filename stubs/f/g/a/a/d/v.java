// Stand-in for the chart library's radar data.
package f.g.a.a.d;

public class v extends l {
    public v(w set) {
        super(set);
    }
}
