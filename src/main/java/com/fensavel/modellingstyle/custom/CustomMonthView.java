package com.fensavel.modellingstyle.custom;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.haibin.calendarview.MonthView;

import util.ConvertUtils;
import f.i.a.b;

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
    public void i() {
        Calendar calendar=Calendar.getInstance();
        // A stored "month" wins; otherwise the current month is used. calendar.c is compared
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
        // Integer division rounds down before doubling: min(r, q) = 93 gives 93/5 = 18, then 36.
        selectRadius = Math.min(r, q) / 5 * 2;
        i.setStyle(Paint.Style.FILL);
    }
    @Override
    public void j(Canvas canvas, b calendar, int x, int y) {
        int cx = x + r / 2;
        int cy = y + q / 2;
        // Circle centred in the cell.
        canvas.drawCircle(cx, cy, selectRadius, this.i);
    }

    @Override
    public boolean k(Canvas canvas, b day, int x, int y, boolean hasScheme) {
        // Always returns true and draws nothing.
        return true;
    }

    @Override
    public void l(Canvas canvas, b calendar, int x, int y, boolean hasScheme, boolean isSelected) {
        float baseLine = y + s;
        int cx = x + r / 2;
        int cy = y + q / 2;
        if (hasScheme) {
            // When calendar.f_4 is set, "今" replaces the day number and currentTextPaint is used.
            canvas.drawText(calendar.f_4 ? "今" : String.valueOf(calendar.d), cx, baseLine, calendar.f_4 ? currentTextPaint :  calendar.e ? k : d);
            if(!calendar.f_4){
                return;
            }
            // The scheme color of today decides the stored cycle color.
            switch (String.valueOf(calendar.i)){
                // Matched against the decimal string of calendar.i. Any other value leaves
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
            canvas.drawText(String.valueOf(calendar.d), cx, baseLine,
                    calendar.f_4 ? m : calendar.e ? c : d);
            // Cells whose calendar.c equals currentMonth or the next value get a circle, with the
            // text redrawn over it.
            if (calendar.c==currentMonth||calendar.c==nextMonth){
                canvas.drawCircle(cx, cy, selectRadius, selectedCirclePaint);
                canvas.drawText(calendar.f_4 ? "今" : String.valueOf(calendar.d), cx, baseLine, selectedTextPaint);
            }
            // Only a cell with f_4 set and calendar.i equal to 0 writes "green".
            if(calendar.f_4&&calendar.i==0){
                prefsEditor.putString("cycleColor","green");
                prefsEditor.apply();

            }
        }
    }
}
