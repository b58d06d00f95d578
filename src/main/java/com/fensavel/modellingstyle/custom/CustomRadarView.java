/*
 * Draws a circular radar in the padded area: concentric grid rings, a radar bitmap rotated about
 * the center by angle, and, while running is true, location icons at random points inside the
 * rings. onDraw both paints and advances state. Each running frame adds to angle, may append one
 * icon to icons, and calls invalidate() so that another frame follows. With running false, the
 * angle stays fixed and no icons are drawn, although onDraw never removes entries from icons.
 */
package com.fensavel.modellingstyle.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.fensavel.modellingstyle.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义雷达图
 */
public class CustomRadarView extends View {
    /**
     * 格网颜色
     */
    public int mGridColor = Color.parseColor("#908382");

    /**
     * 格网画笔
     */
    public Paint mGridPaint;

    /**
     * 是否在扫描（旋转并添加图标）
     */
    public boolean running = false;

    /**
     * 雷达画笔
     */
    public Paint radarPaint;
    public Paint mIconPaint;

    /**
     * 雷达的运动速度
     */
    public float speed = 1.5f;
    /**
     * 雷达旋转的角度
     */
    public float angle ;
    /**
     * 最大图标数量
     */
    public int maxIcons = 4;

    /**
     * 雷达环的数量（不包括中心点）
     */
    public int ringCount = 5;

    /**
     * Icon positions in view pixels, appended by onDraw up to maxIcons. Each point is where the
     * bitmap's top-left corner is drawn.
     */
    public List<RadarIcon> icons = new ArrayList<RadarIcon>();

    /**
     * Both bitmaps are decoded as fields initialize, right after super(context...) returns and
     * before initPaints(), so each view instance decodes its own copies.
     */
    public Bitmap locationBitmap = BitmapFactory.decodeResource(
            this.getResources(), R.mipmap.location);
    public Bitmap radar=BitmapFactory.decodeResource(this.getResources(),
            R.mipmap.radar);
    public CustomRadarView(Context context) {
        super(context);
        initPaints();
    }

    public CustomRadarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public final void initPaints() {
        // 画格网的画笔
        mGridPaint = new Paint();
        mGridPaint.setAntiAlias(true);
        mGridPaint.setStrokeWidth(3.0f);
        mGridPaint.setStyle(Paint.Style.STROKE);
        mGridPaint.setColor(mGridColor);

        radarPaint = new Paint();
        radarPaint.setAntiAlias(true);

        mIconPaint = new Paint();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Follows the default View sizing with no aspect ratio enforced, so onDraw fits the radar
        // into the smaller padded side.
        setMeasuredDimension(
                getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 可绘制的直径和半径
        int diameter = Math.min(
                this.getWidth() - this.getPaddingLeft() - this.getPaddingRight(),
                this.getHeight() - this.getPaddingTop() - this.getPaddingBottom());
        // Integer halving, so a 301 px side gives radius 150. The grid rings below step inward by
        // radius / ringCount each: radius 200 with 5 rings gives circles of 200, 160, 120, 80 and
        // 40.
        int radius = diameter / 2;

        // 计算中心点
        int left = this.getPaddingLeft();
        // Despite their names, right and bottom hold the center's x and y: the padding start plus
        // half the padded width or height.
        int right = left +
                (this.getWidth() - this.getPaddingLeft() - this.getPaddingRight())
                        / 2;
        int top = this.getPaddingTop();
        int bottom = top+
                (this.getHeight() - this.getPaddingTop() - this.getPaddingBottom())
                        / 2;

        // 绘制格网
        for (int i = 0; i < ringCount; i++)
            canvas.drawCircle(right, bottom,
                    radius - radius / ringCount * i,
                    mGridPaint);

        // 绘制雷达
        Matrix matrix = new Matrix();
        // The bitmap's top-left corner starts at the canvas origin, and the matrix turns it by
        // angle degrees about the center.
        matrix.setRotate(angle , right, bottom);
        canvas.drawBitmap(radar, matrix, radarPaint);

        // 绘制点
        if (running) {

            // Angle starts at 0 and only grows, so the modulo keeps it within [0, 360).
            angle += ((float) 360 / speed / 60);
            angle %= 360;

            // (int)(Math.random() * 20) is 0 only when the random value is below 0.05, which gives
            // about a 1-in-20 chance per frame.
            if (icons.size() < maxIcons && (int) (Math.random() * 20) == 0) {
                // 图标只落在半径减去50的圆内
                radius -= 50;
                // radius is now 50 smaller. offsetX lies in [0, radius) and offsetY stays below
                // sqrt(radius² − offsetX²), which keeps the offset inside a quarter disc. With
                // radius 100 and offsetX 60, offsetY stays below 80.
                int offsetX = (int) ((Math.random() * radius));
                int offsetY = (int) ((Math.random() * (int) (Math.sqrt(1.0 * radius * radius - offsetX
                        * offsetX))));
                // Each axis gets an independent random sign, which mirrors the quarter-disc offset
                // into any of the four quadrants around the center.
                int x = (int) (Math.random() * 2) == 0 ? right - offsetX : right
                        + offsetX;
                int y = (int) (Math.random() * 2) == 0 ? bottom - offsetY : bottom
                        + offsetY;
                icons.add(new RadarIcon(x, y, locationBitmap));
            }

            for (RadarIcon radarIcon : icons) {
                canvas.drawBitmap(radarIcon.bitmap, radarIcon.x, radarIcon.y,
                        mIconPaint);
            }

            // Requesting a draw from inside onDraw keeps frames coming while running is true. Once
            // running is false, the loop ends after the current frame.
            invalidate();
        }

    }

    /**
     * Holds one icon's draw position and bitmap. Every icon that onDraw adds shares
     * locationBitmap.
     */
    public static class RadarIcon {

        public RadarIcon(int x, int y,  Bitmap bitmap) {
            this.x = x;
            this.y = y;
            this.bitmap = bitmap;
        }

        public int x;
        public int y;
        public Bitmap bitmap;
    }
}
