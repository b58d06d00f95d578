// Stand-in for the chart library's line renderer: draws lines, then circles (m), then each value through o().
package f.g.a.a.j;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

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
        for (LineDataSet set : h.getLineData().getDataSets()) {
            f.g.a.a.k.g_2 trans = h.c(set.getAxisDependency());
            Path path = new Path();
            d_2 prev = null;
            for (Entry e : set.getValues()) {
                d_2 pt = trans.a(e.getX(), e.getY());
                if (prev == null) {
                    path.moveTo((float) pt.b, (float) pt.c);
                } else if (set.getMode() == LineDataSet.Mode.HORIZONTAL_BEZIER) {
                    float mid = (float) (prev.b + pt.b) / 2;
                    path.cubicTo(mid, (float) prev.c, mid, (float) pt.c, (float) pt.b, (float) pt.c);
                } else {
                    path.lineTo((float) pt.b, (float) pt.c);
                }
                prev = pt;
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(set.getLineWidth() * density);
            paint.setColor(set.getColor(0));
            canvas.drawPath(path, paint);
        }
    }

    /** Circles at each value. */
    public void m(Canvas canvas) {
        paint.setStyle(Paint.Style.FILL);
        for (LineDataSet set : h.getLineData().getDataSets()) {
            f.g.a.a.k.g_2 trans = h.c(set.getAxisDependency());
            for (Entry e : set.getValues()) {
                d_2 pt = trans.a(e.getX(), e.getY());
                paint.setColor(set.getCircleColor(0));
                canvas.drawCircle((float) pt.b, (float) pt.c, set.getCircleRadius() * density, paint);
            }
        }
    }

    public void drawValues(Canvas canvas) {
        LineData data = h.getLineData();
        for (int i = 0; i < data.getDataSets().size(); i++) {
            LineDataSet set = data.getDataSetByIndex(i);
            if (!set.isDrawValuesEnabled()) {
                continue;
            }
            f.g.a.a.k.g_2 trans = h.c(set.getAxisDependency());
            paint.setTextSize(set.getValueTextSize() * density);
            for (Entry e : set.getValues()) {
                d_2 pt = trans.a(e.getX(), e.getY());
                o(canvas, String.valueOf((int) e.getY()), (float) pt.b, (float) pt.c - 8 * density, set.getValueTextColor());
            }
        }
    }

    /** Draws one value's text. */
    public void o(Canvas canvas, String text, float x, float y, int color) {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(text, x, y, paint);
    }
}
