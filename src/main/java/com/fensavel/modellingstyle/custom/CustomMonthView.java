package com.fensavel.modellingstyle.custom;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.haibin.calendarview.MonthView;

import util.ConvertUtils;

import java.util.Calendar;

/**
 * Month grid cell drawer. It writes "cycleColor" into the "band" preferences while drawing, so
 * each redraw can rewrite it.
 */
public class CustomMonthView extends MonthView {
    public Paint currentTextPaint,selectedCirclePaint,selectedTextPaint;
    public int selectRadius;
    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;
    public int currentMonth, nextMonth;
    public CustomMonthView(Context context) {
        super(context);
        prefs=context.getSharedPreferences("band",Context.MODE_PRIVATE);
        prefsEditor=prefs.edit();
    }
    @Override
    public void onPreviewHook() {
        Calendar calendar=Calendar.getInstance();
        // A stored "month" wins; otherwise the current month is used. calendar.month is compared
        // with this value and the next one (January after December).
        currentMonth = prefs.getInt("month", calendar.get(Calendar.MONTH) + 1);
        nextMonth = currentMonth % 12 + 1;
        currentTextPaint = new Paint();
        currentTextPaint.setAntiAlias(true);
        currentTextPaint.setColor(Color.parseColor("#FFFFFF"));
        currentTextPaint.setTextAlign(Paint.Align.CENTER);
        currentTextPaint.setTextSize(ConvertUtils.dp2px(14f));
        currentTextPaint.setFakeBoldText(true);
        selectedCirclePaint = new Paint();
        selectedCirclePaint.setAntiAlias(true);
        selectedCirclePaint.setColor(Color.parseColor("#53D082"));
        selectedTextPaint = new Paint();
        selectedTextPaint.setAntiAlias(true);
        selectedTextPaint.setFakeBoldText(true);
        selectedTextPaint.setColor(Color.parseColor("#FFFFFF"));
        selectedTextPaint.setTextSize(ConvertUtils.dp2px(14f));
        selectedTextPaint.setTextAlign(Paint.Align.CENTER);
        // Integer division rounds down before doubling: min(mItemWidth, mItemHeight) = 93 gives 93/5 = 18, then 36.
        selectRadius = Math.min(mItemWidth, mItemHeight) / 5 * 2;
        mSchemePaint.setStyle(Paint.Style.FILL);
    }
    @Override
    public void onDrawScheme(Canvas canvas, com.haibin.calendarview.Calendar calendar, int x, int y) {
        int cx = x + mItemWidth / 2;
        int cy = y + mItemHeight / 2;
        // Circle centred in the cell.
        canvas.drawCircle(cx, cy, selectRadius, this.mSchemePaint);
    }

    @Override
    public boolean onDrawSelected(Canvas canvas, com.haibin.calendarview.Calendar day, int x, int y, boolean hasScheme) {
        // Always returns true and draws nothing.
        return true;
    }

    @Override
    public void onDrawText(Canvas canvas, com.haibin.calendarview.Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected) {
        float baseLine = y + mTextBaseLine;
        int cx = x + mItemWidth / 2;
        int cy = y + mItemHeight / 2;
        if (hasScheme) {
            // When calendar.isCurrentDay is set, "今" replaces the day number and currentTextPaint is used.
            canvas.drawText(calendar.isCurrentDay ? "今" : String.valueOf(calendar.day), cx, baseLine, calendar.isCurrentDay ? currentTextPaint :  calendar.isCurrentMonth ? mSchemeTextPaint : mOtherMonthTextPaint);
            if(!calendar.isCurrentDay){
                return;
            }
            // The scheme color of today decides the stored cycle color.
            switch (String.valueOf(calendar.schemeColor)){
                // Matched against the decimal string of calendar.schemeColor. Any other value leaves
                // cycleColor unchanged.
                case "-2837582":
                    prefsEditor.putString("cycleColor","pink");
                    prefsEditor.apply();
                    break;
                case "-7631988":
                    prefsEditor.putString("cycleColor","grey");
                    prefsEditor.apply();
                    break;
                default:

            }
        } else {
            canvas.drawText(String.valueOf(calendar.day), cx, baseLine,
                    calendar.isCurrentDay ? mCurDayTextPaint : calendar.isCurrentMonth ? mCurMonthTextPaint : mOtherMonthTextPaint);
            // Cells whose calendar.month equals currentMonth or the next value get a circle, with the
            // text redrawn over it.
            if (calendar.month==currentMonth||calendar.month==nextMonth){
                canvas.drawCircle(cx, cy, selectRadius, selectedCirclePaint);
                canvas.drawText(calendar.isCurrentDay ? "今" : String.valueOf(calendar.day), cx, baseLine, selectedTextPaint);
            }
            // Only a cell with isCurrentDay set and calendar.schemeColor equal to 0 writes "green".
            if(calendar.isCurrentDay&&calendar.schemeColor==0){
                prefsEditor.putString("cycleColor","green");
                prefsEditor.apply();

            }
        }
    }
}
