// Stand-in for the calendar library's day bean: date, scheme colour, and flags set while a month is drawn.
package f.i.a;

import java.util.Locale;

public class b {
    /** b = year, c = month (1-12), d = day, i = scheme colour (ARGB, 0 = none). */
    public int b, c, d, i;
    /** e = in the month shown, f_4 = today. */
    public boolean e, f_4;

    @Override
    public String toString() {
        return String.format(Locale.US, "%04d%02d%02d", b, c, d);
    }
}
