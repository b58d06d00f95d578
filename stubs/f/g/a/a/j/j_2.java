// Stand-in for the chart library's line renderer: draws lines, then circles (m), then each value through o().
package f.g.a.a.j;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;

import f.g.a.a.d.p;
import f.g.a.a.d.q;
import f.g.a.a.g.a.g_2;
import f.g.a.a.k.d_2;

public class j_2 {
    /** The chart drawn. */
    public g_2 h;
    public f.g.a.a.a.a animator;
    public f.g.a.a.k.j_2 viewPortHandler;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public float density = 1f;

    public j_2(g_2 chart, f.g.a.a.a.a animator, f.g.a.a.k.j_2 viewPortHandler) {
        this.h = chart;
        this.animator = animator;
        this.viewPortHandler = viewPortHandler;
    }

    public void drawData(Canvas canvas) {
        for (q set : sets()) {
            f.g.a.a.k.g_2 trans = h.c(set.f_4);
            Path path = new Path();
            d_2 prev = null;
            for (Entry e : set.r) {
                d_2 pt = trans.a(e.getX(), e.getY());
                if (prev == null) {
                    path.moveTo((float) pt.b, (float) pt.c);
                } else if (set.G == q.a.HORIZONTAL_BEZIER) {
                    float mid = (float) (prev.b + pt.b) / 2;
                    path.cubicTo(mid, (float) prev.c, mid, (float) pt.c, (float) pt.b, (float) pt.c);
                } else {
                    path.lineTo((float) pt.b, (float) pt.c);
                }
                prev = pt;
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(set.lineWidth * density);
            paint.setColor(set.color(0));
            canvas.drawPath(path, paint);
        }
    }

    /** Circles at each value. */
    public void m(Canvas canvas) {
        paint.setStyle(Paint.Style.FILL);
        for (q set : sets()) {
            f.g.a.a.k.g_2 trans = h.c(set.f_4);
            for (Entry e : set.r) {
                d_2 pt = trans.a(e.getX(), e.getY());
                paint.setColor(set.circleColor);
                canvas.drawCircle((float) pt.b, (float) pt.c, set.circleRadius * density, paint);
            }
        }
    }

    public void drawValues(Canvas canvas) {
        p data = h.getLineData();
        for (int i = 0; i < data.sets.size(); i++) {
            q set = (q) data.b(i);
            if (!set.m) {
                continue;
            }
            f.g.a.a.k.g_2 trans = h.c(set.f_4);
            for (Entry e : set.r) {
                d_2 pt = trans.a(e.getX(), e.getY());
                o(canvas, String.valueOf((int) e.getY()), (float) pt.b, (float) pt.c - 8 * density, data.valueTextColor);
            }
        }
    }

    /** Draws one value's text. */
    public void o(Canvas canvas, String text, float x, float y, int color) {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(h.getLineData().valueTextSize * density);
        canvas.drawText(text, x, y, paint);
    }

    private java.util.List<q> sets() {
        java.util.List<q> list = new java.util.ArrayList<>();
        for (DataSet<?> set : h.getLineData().sets) {
            list.add((q) set);
        }
        return list;
    }
}
