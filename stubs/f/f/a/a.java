// Stand-in for the wheel library's adapter: item count a() and the item at a position.
package f.f.a;

public interface a {
    int a();

    Object getItem(int index);
}
