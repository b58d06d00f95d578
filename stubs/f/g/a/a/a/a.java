// Stand-in for the chart library's animator: charts here draw at once, so it only carries the full phase.
package f.g.a.a.a;

public class a {
    public float phaseX = 1f, phaseY = 1f;
}
