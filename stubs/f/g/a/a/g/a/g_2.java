// Stand-in for the chart library's line-data provider: what a line renderer reads from its chart.
package f.g.a.a.g.a;

import f.g.a.a.d.p;

public interface g_2 {
    p getLineData();

    f.g.a.a.k.g_2 c(int axisDependency);
}
