// Stand-in for the chart library's marker view: a layout the chart draws at the highlighted value.
package f.g.a.a.c;

import android.content.Context;
import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.github.mikephil.charting.data.Entry;
import f.g.a.a.f.d_2;
import f.g.a.a.k.e_2;

public class h_2 extends RelativeLayout {
    public h_2(Context context, int layoutResource) {
        super(context);
        LayoutInflater.from(context).inflate(layoutResource, this, true);
    }

    /** Refreshes the content for the highlighted entry; lays the view out at its wanted size. */
    public void a(Entry entry, d_2 highlight) {
        measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        layout(0, 0, getMeasuredWidth(), getMeasuredHeight());
    }

    public e_2 getOffset() {
        return new e_2(0, 0);
    }

    /** Draws the marker with its offset applied at the given pixel point. */
    public void drawAt(Canvas canvas, float x, float y) {
        e_2 offset = getOffset();
        canvas.save();
        canvas.translate(x + offset.x, y + offset.y);
        draw(canvas);
        canvas.restore();
    }
}
