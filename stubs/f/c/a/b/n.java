// Stand-in for the utility library's regex check: a mainland mobile number (11 digits, 1 then 3-9).
package f.c.a.b;

import java.util.regex.Pattern;

public class n {
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    public static boolean a(CharSequence input) {
        return input != null && MOBILE.matcher(input).matches();
    }
}
