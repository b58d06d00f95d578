// Stand-in for the language runtime's null-safe equality check.
package g.l.b;

public class d_2 {
    public static boolean a(Object first, Object second) {
        return first == null ? second == null : first.equals(second);
    }
}
