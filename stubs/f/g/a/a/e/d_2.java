// Stand-in for the chart library's value formatter: turns an axis value into its label.
package f.g.a.a.e;

public class d_2 {
    public String b(float value) {
        return value == (int) value ? String.valueOf((int) value) : String.valueOf(value);
    }
}
