// Stand-in for the refresh library's refresh listener: told when a pull starts a refresh.
package f.k.a.b.d.d;

public interface f_2 {
    void a(f.k.a.b.d.a.f_2 refreshLayout);
}
