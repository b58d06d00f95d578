// Stand-in for the BLE library's notify callback.
package f.e.a.c;

public class e_2 extends a {
}
