// Stand-in for the chart library's radar entry: one value per spoke.
package f.g.a.a.d;

public class x extends o {
    public x(float value) {
        super(0, value);
    }
}
