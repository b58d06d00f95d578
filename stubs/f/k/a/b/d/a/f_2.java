// Stand-in for the refresh library's pull-to-refresh layout: pulling the content down far enough starts a refresh.
package f.k.a.b.d.a;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class f_2 extends FrameLayout {
    public f.k.a.b.d.d.f_2 listener;
    public boolean refreshing;
    private float downY;

    public f_2(Context context) {
        this(context, null);
    }

    public f_2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRefreshListener(f.k.a.b.d.d.f_2 listener) {
        this.listener = listener;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    /** Starts a refresh: the listener is called. */
    public void autoRefresh() {
        if (!refreshing) {
            refreshing = true;
            if (listener != null) {
                listener.a(this);
            }
        }
    }

    /** Finishes the refresh after the delay in ms. */
    public f_2 a(int delayed) {
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            refreshing = false;
            for (int n = 0; n < getChildCount(); n++) {
                getChildAt(n).setTranslationY(0);
            }
        }, delayed);
        return this;
    }

    private boolean childAtTop() {
        return getChildCount() == 0 || !getChildAt(0).canScrollVertically(-1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
        }
        return event.getAction() == MotionEvent.ACTION_MOVE && event.getY() - downY > 8 * getResources().getDisplayMetrics().density && childAtTop();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float pulled = Math.max(0, event.getY() - downY) / 2;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                for (int n = 0; n < getChildCount(); n++) {
                    getChildAt(n).setTranslationY(pulled);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (pulled > 40 * getResources().getDisplayMetrics().density) {
                    autoRefresh();
                } else {
                    a(0);
                }
                performClick();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
