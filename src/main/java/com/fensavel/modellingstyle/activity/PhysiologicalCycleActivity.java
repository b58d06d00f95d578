/*
 * Runs a menstrual-cycle screen with three editable values: period length, cycle length (both
 * shown as a number plus 天) and last period start (yyyy.MM.dd). The screen also has a calendar
 * whose day markers are predicted from those values. onCreate opens the "band" preferences and
 * starts a LoadCycleTask thread, and onDestroy parses the texts and starts a SaveCycleTask thread.
 * The picker dialogs rewrite a text and then call refreshSchemeDates, which turns the texts into
 * day numbers and passes one marker map to calendarView. The task and listener objects get the
 * activity itself, and its public fields are the state they share.
 */
package com.fensavel.modellingstyle.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.bigkoo.pickerview.configure.PickerOptions;
import com.bigkoo.pickerview.view.TimePickerView;
import com.contrarywind.view.WheelView;
import com.haibin.calendarview.CalendarView;
import com.haibin.calendarview.MonthViewPager;
import com.haibin.calendarview.YearViewPager;
import com.fensavel.modellingstyle.R;
import com.fensavel.modellingstyle.service.BluetoothService;

import app.adapter.StringArrayAdapter;
import app.event.CycleDateListener;
import app.event.CycleDialogListener;
import app.event.CycleTimeSelectListener;
import app.event.LoadCycleTask;
import app.event.SaveCycleTask;
import app.net.BleCommandSender;

import util.Utils;

import util.ConvertUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * One onClick handles the six tappable rows, dispatching on the view id.
 */
public class PhysiologicalCycleActivity extends BaseActivity implements View.OnClickListener {

    public TextView yearText;
    public TextView monthText;
    public TextView durationText;
    public TextView cycleText;
    public TextView lastText;
    /**
     * Pattern yyyy.MM.dd, the format lastText must hold for onDestroy and refreshSchemeDates to
     * parse it.
     */
    public SimpleDateFormat dateFormat;
    public Date date = new Date();
    public boolean monthTab;
    /**
     * The open length or cycle picker; both of its buttons dismiss whatever this field holds when
     * they are clicked.
     */
    public AlertDialog dialog;
    public Dialog lastDateDialog;
    /**
     * Null until a calendar is bound; shiftMonth checks for that, while refreshSchemeDates calls
     * setSchemeDate on it without a check.
     */
    public CalendarView calendarView;
    /**
     * year and month back the header labels; month is 1-based and shiftMonth keeps it within 1 to
     * 12.
     */
    public int year;
    public int month;
    /**
     * Day counts of the last-period month and the month after it, written by refreshSchemeDates; a
     * failed parse leaves the previous values in place.
     */
    public int currentMonthDays;
    public int nextMonthDays;
    public String placeholder;
    public String pendingText;
    public SharedPreferences.Editor prefsEditor;
    /**
     * Empty string when nothing is stored, which makes onStart skip sending the display mode.
     */
    public String bandMac;
    public SharedPreferences bandPrefs;
    public String bandName;
    public BleCommandSender deviceManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_physiological_cycle);
        /*提取本地存储数据*/
        dateFormat = new SimpleDateFormat("yyyy.MM.dd", Locale.CHINA);
        // Private preferences file "band", shared for reading bandMac and cycleColor.
        bandPrefs = getSharedPreferences("band", Context.MODE_PRIVATE);
        prefsEditor = bandPrefs.edit();
        bandMac = bandPrefs.getString("bandMac", "");
        // Shared sender instance used by onStart to push the display mode.
        deviceManager = BleCommandSender.getInstance(this);
        //初始化页面组件
        LinearLayout backLayout = findViewById(R.id.ll_physiological_cycle_back);
        LinearLayout leftLayout = findViewById(R.id.ll_my_left_jump);
        LinearLayout rightLayout = findViewById(R.id.ll_my_right_jump);
        durationText = findViewById(R.id.tv_my_physiological_cycle_duration);
        cycleText = findViewById(R.id.tv_my_physiological_cycle_cycle);
        lastText = findViewById(R.id.tv_my_physiological_cycle_last);
        monthText = findViewById(R.id.tv_my_cycle_month);
        yearText = findViewById(R.id.tv_my_cycle_year);
        LinearLayout durationLayout = findViewById(R.id.ll_my_physiological_cycle_duration);
        LinearLayout cycleLayout = findViewById(R.id.ll_my_physiological_cycle_cycle);
        LinearLayout lastLayout = findViewById(R.id.ll_my_physiological_cycle_last);
        //设置监听事件
        backLayout.setOnClickListener(this);
        leftLayout.setOnClickListener(this);
        rightLayout.setOnClickListener(this);
        durationLayout.setOnClickListener(this);
        cycleLayout.setOnClickListener(this);
        // The listeners are live before the next step starts the load on a background thread, so
        // taps can arrive while calendarView is still null.
        lastLayout.setOnClickListener(this);
        //加载生理周期数据
        new Thread(new LoadCycleTask(this)).start();
    }

    @Override
    public void onDestroy() {
        // The text views still hold their last values here, so reading them after super.onDestroy
        // still gets what the user set.
        super.onDestroy();
        /*写回本地存储*/
        String duration = durationText.getText().toString();
        String cycle = cycleText.getText().toString();
        String last = lastText.getText().toString();
        // Stays null when lastText does not match yyyy.MM.dd (for example when it is empty), and
        // null is then what the save task receives.
        Date lastDate = null;
        try {
            lastDate = dateFormat.parse(last);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        new Thread(new SaveCycleTask(this, lastDate, duration, cycle)).start();
    }

    @Override
    public void onStart() {
        super.onStart();
        /*修改手环显示是否更改*/
        String colourStyle = bandPrefs.getString("cycleColor", "");

        // Sends only when a colour and a band address are both stored and both static
        // BluetoothService flags report true; otherwise nothing is sent.
        if (!Utils.isEmpty(colourStyle) && !Utils.isEmpty(bandMac) && BluetoothService.connected && BluetoothService.servicesDiscovered) {
            // The first argument is always 1, and the second is 0, 1 or 2 for pink, grey or green;
            // any other stored colour sends nothing.
            switch (colourStyle) {
                case "pink":
                    deviceManager.sendDisplayMode(1, 0);
                    break;
                case "grey":
                    deviceManager.sendDisplayMode(1, 1);
                    break;
                case "green":
                    deviceManager.sendDisplayMode(1, 2);
                    break;
                default:
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_physiological_cycle_back:
                finish();
                break;
            case R.id.ll_my_left_jump:
                // 0 moves one page back and 1 moves one page forward; see shiftMonth.
                shiftMonth(0);
                break;
            case R.id.ll_my_right_jump:
                shiftMonth(1);
                break;
            case R.id.ll_my_physiological_cycle_duration:
                // Mode 0 edits durationText and mode 1 edits cycleText.
                showPickerDialog(0);
                break;
            case R.id.ll_my_physiological_cycle_cycle:
                showPickerDialog(1);
                break;
            case R.id.ll_my_physiological_cycle_last:
                // Current time, handed to CycleDialogListener together with its own yyyy.MM.dd
                // format.
                Calendar selectedDate = Calendar.getInstance();
                final SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd", Locale.CHINA);
                final CycleTimeSelectListener timeSelectListener = new CycleTimeSelectListener(this);
                //时间选择器 ，自定义布局
                PickerOptions pvTime = new PickerOptions(PickerOptions.TYPE_PICKER_TIME);
                // The time picker is built from a bare PickerOptions rather than a builder, so
                // every field it needs is set by hand below.
                pvTime.context = this;
                //监听确定选择按钮
                pvTime.timeSelectListener = timeSelectListener;
                // Custom layout; its buttons are wired by CycleDialogListener, while picks go to
                // CycleTimeSelectListener and scroll changes go to CycleDateListener.
                pvTime.layoutRes = R.layout.custom_recent_dialog;
                pvTime.customListener = new CycleDialogListener(this, format, selectedDate);
                pvTime.timeSelectChangeListener = new CycleDateListener(this);
                //设置时间的显示方式
                //控制时间显示的单位，单位分别是年、月、日、时、分、秒
                pvTime.type = new boolean[]{true, true, true, false, false, false};
                // Empty unit labels, so the wheels show bare numbers for year, month and day.
                pvTime.label_year = "";// 年
                pvTime.label_month = "";// 月
                pvTime.label_day = "";// 日
                pvTime.label_hours = "";// 时
                pvTime.label_minutes = "";// 分
                pvTime.label_seconds = "";// 秒
                //分割线的颜色
                pvTime.dividerColor = Color.parseColor("#CCCCCC");
                pvTime.textSizeContent = 18;
                pvTime.isCenterLabel = false;
                // With isDialog true the picker supplies the Dialog that getDialog returns below.
                pvTime.isDialog = true;
                pvTime.cyclic = false;
                pvTime.itemsVisibleCount = 5;
                //分割线以外的文字颜色
                pvTime.textColorCenter = ContextCompat.getColor(this, R.color.heart_bg_on);
                TimePickerView pickerDialog = new TimePickerView(pvTime);
                lastDateDialog = pickerDialog.getDialog();
                // Shown before the window is sized, so the attributes set next apply to the live
                // window.
                lastDateDialog.show();
                Window dialogWindow = lastDateDialog.getWindow();
                WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                // 12 dp narrower than the screen; on a 1080 px screen at density 3 that is 1080 -
                // 36 = 1044 px, with the top edge a quarter of the screen height down because of
                // Gravity.TOP.
                lp.width = Utils.getScreenWidth() - ConvertUtils.dp2px(12.0F);
                lp.y = Utils.getScreenHeight() / 4;
                dialogWindow.setAttributes(lp);
                dialogWindow.setGravity(Gravity.TOP);
                break;
            default:
                break;
        }
    }

    /**
     * 日期跳转
     *
     * @param mode 0 - 左 ， 1 - 右
     */
    @SuppressLint("SetTextI18n")
    public final void shiftMonth(int mode) {
        // year and month move in step with the calendar page. They wrap 12 to 1 and 0 to 12 and
        // carry into the year, so moving left from month 1 gives month 12 of the previous year.
        // Before the cycle load answers the calendar is not bound yet, and the arrows do nothing.
        if (calendarView == null) return;
        if (mode == 0) {
            // Moving back from month 1 gives 0, which the branch below turns into 12 of the
            // previous year.
            month--;
            if (month > 12) {
                month = 1;
                year = year + 1;
            } else if (month == 0) {
                month = 12;
                year = year - 1;
            }
            // Only the visible pager is moved: the year pager first, then the week pager, otherwise the month
            // pager. The move is made without animation.
            boolean visible = calendarView.mYearViewPager.getVisibility() == View.VISIBLE;
            if (visible) {
                YearViewPager v = calendarView.mYearViewPager;
                v.setCurrentItem(v.getCurrentItem() - 1, false);
            } else if (calendarView.mWeekPager.getVisibility() == View.VISIBLE) {
                ViewPager v = calendarView.mWeekPager;
                v.setCurrentItem(v.getCurrentItem() - 1, false);
            } else {
                MonthViewPager v = calendarView.mMonthPager;
                v.setCurrentItem(v.getCurrentItem() - 1, false);
            }

        } else {
            // Moving forward from month 12 gives 13, which wraps to 1 and increments the year.
            month++;
            if (month > 12) {
                month = 1;
                year = year + 1;
            } else if (month == 0) {
                month = 12;
                year = year - 1;
            }
            // The same pager choice as above, moving one page forward.
            boolean visible = calendarView.mYearViewPager.getVisibility() == View.VISIBLE;
            if (visible) {
                YearViewPager v = calendarView.mYearViewPager;
                v.setCurrentItem(v.getCurrentItem() + 1, false);
            } else if (calendarView.mWeekPager.getVisibility() == View.VISIBLE) {
                ViewPager v = calendarView.mWeekPager;
                v.setCurrentItem(v.getCurrentItem() + 1, false);
            } else {
                MonthViewPager v = calendarView.mMonthPager;
                v.setCurrentItem(v.getCurrentItem() + 1, false);
            }
        }
        // The labels are rewritten from year and month whichever pager moved; they do not read
        // back the pager position.
        monthText.setText(month + "月");
        yearText.setText(year+"年");
    }


    /**
     * 显示时间选择Wheel
     *
     * @param mode 0-显示经期长度 1-显示生理周期
     */
    public final void showPickerDialog(final int mode) {
        // Inflated with no parent, because the AlertDialog below takes the view through setView.
        View v = getLayoutInflater().inflate(R.layout.custom_height_dialog, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        TextView titleText = v.findViewById(R.id.tv_my_setting_common_dialog_title);
        TextView unitText = v.findViewById(R.id.tv_my_setting_common_dialog_unit);
        final WheelView wheelView = v.findViewById(R.id.wv_my_setting_common);
        wheelView.setCyclic(false);
        wheelView.setTextColorCenter(ContextCompat.getColor(this, R.color.heart_bg_on));
        //经期长度数据
        final String[] cycleDurations = new String[6];
        for (int i = 3; i <= 8; i++) {
            cycleDurations[i - 3] = String.valueOf(i);
        }
        //生理周期数据
        final String[] physiologicalCycle = new String[12];
        // Cycle lengths 24 to 35. Every entry has two digits, so string order matches numeric
        // order and Arrays.binarySearch works on it, as it does for the single-digit period list.
        for (int i = 24; i <= 35; i++) {
            physiologicalCycle[i - 24] = String.valueOf(i);
        }
        switch (mode) {
            case 0:
                titleText.setText(getResources().getText(R.string.my_physiological_cycle_duration));
                unitText.setText(getResources().getText(R.string.day));

                String cycleDurationSource = durationText.getText().toString();
                // The text must contain 天, because substring(0, -1) throws when indexOf finds
                // nothing; the number in front of it becomes the wheel value.
                cycleDurationSource = cycleDurationSource.substring(0, cycleDurationSource.indexOf("天"));

                wheelView.setAdapter(new StringArrayAdapter(cycleDurations));
                // "5天" becomes "5", found at index 5 - 3 = 2; empty text starts the wheel at index
                // 0.
                wheelView.setCurrentItem(!Utils.isEmpty(cycleDurationSource) ? Arrays.binarySearch(cycleDurations, cycleDurationSource) : 0);
                wheelView.setItemsVisibleCount(5);
                break;
            case 1:
                titleText.setText(getResources().getText(R.string.my_physiological_cycle_cycle));
                unitText.setText(getResources().getText(R.string.day));

                String physiologicalCycleSource = cycleText.getText().toString();
                physiologicalCycleSource = physiologicalCycleSource.substring(0, physiologicalCycleSource.indexOf("天"));

                wheelView.setAdapter(new StringArrayAdapter(physiologicalCycle));
                // "28天" gives "28" at index 28 - 24 = 4.
                wheelView.setCurrentItem(!Utils.isEmpty(physiologicalCycleSource) ? Arrays.binarySearch(physiologicalCycle, physiologicalCycleSource) : 0);
                wheelView.setItemsVisibleCount(5);
                break;
        }
        // dialog is assigned further down, before show, so it is set by the time either button can
        // be clicked.
        v.findViewById(R.id.tv_my_setting_height_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        /*确定按钮事件*/
        v.findViewById(R.id.tv_my_setting_height_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The value is written back with the 天 suffix, because refreshSchemeDates and the
                // next opening of the picker both cut at that character.
                if (mode == 0) {
                    durationText.setText(cycleDurations[wheelView.getCurrentItem()] + "天");
                } else {
                    cycleText.setText(physiologicalCycle[wheelView.getCurrentItem()] + "天");
                }
                // Markers are recomputed at once from all three texts, so the calendar matches the
                // value just chosen.
                refreshSchemeDates(PhysiologicalCycleActivity.this);
                dialog.dismiss();
            }
        });
        // Not cancelable, so only the cancel and confirm buttons close it.
        dialog = builder.setView(v).setCancelable(false).create();
        // Shown first so that getWindow returns the live window whose animation, size and
        // background are set next.
        dialog.show();
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setWindowAnimations(R.style.dialog_scale_anim);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // 32 dp narrower than the screen, with the top edge a quarter of the screen height down.
        lp.width = Utils.getScreenWidth() - ConvertUtils.dp2px(32.0F);
        lp.y = Utils.getScreenHeight() / 4;
        dialogWindow.setBackgroundDrawableResource(R.drawable.index_item_bg);
        dialogWindow.setAttributes(lp);
        dialogWindow.setGravity(Gravity.TOP);
    }

    /**
     * 更新日历日期标记
     * @param ctx 当前页面
     */
    public static void refreshSchemeDates(PhysiologicalCycleActivity ctx) {

        /*处理经期长度和平均周期*/
        String menStrual = ctx.durationText.getText().toString().substring(0, ctx.durationText.getText().toString().indexOf("天"));
        // Both texts must end in 天 and lastText must be yyyy.MM.dd. Day numbers are computed
        // relative to the last-start month, and the whole map goes to calendarView.setSchemeDate
        // at the end, so calendarView must already be set. Grey 0xFF8B8B8C marks fertile windows
        // and 0xFFD4B3B2 marks period days; a later put under the same key replaces an earlier
        // entry.
        String average = ctx.cycleText.getText().toString().substring(0, ctx.cycleText.getText().toString().indexOf("天"));
        // The dot is escaped because split takes a regular expression; the parts are year, month
        // and day.
        String[] lastSelection = ctx.lastText.getText().toString().split("\\.");
        try {
            //当月最后日期
            Date date = ctx.dateFormat.parse(ctx.lastText.getText().toString());
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            // Number of days in the month of the last start, for example 31 for a March start.
            ctx.currentMonthDays = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
            //下月日期
            date = ctx.dateFormat.parse(lastSelection[0] + "." + (Integer.parseInt(lastSelection[1]) + 1) + ".01");
            // Built as year.(month+1).01; for December this reads as yyyy.13.01, which lenient
            // SimpleDateFormat rolls over to January of the next year.
            cal.setTime(date);
            ctx.nextMonthDays = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Day of month of the last start; the windows below are day numbers counted from it.
        int day = Integer.parseInt(lastSelection[2]);


        //下一个排卵日标记
        int nextFootPrint = day + Integer.parseInt(average) - 14;

        // Predicted ovulation day is day + average - 14, and the window runs from 5 days before it
        // to 4 days after, ten days in all. With day 10 and average 28 it is 24, and the window is
        // 19 to 28.
        int footPrintLeft = nextFootPrint - 5;
        int footPrintRight = nextFootPrint + 4;

        /*获取标记*/
        HashMap<String, com.haibin.calendarview.Calendar> map = new HashMap<>();
        //下个排卵期
        if (footPrintRight <= ctx.currentMonthDays && footPrintLeft >= 6) {
            // The window lies inside this month and starts at day 6 or later; the 19 to 28 example
            // in a 31-day month is marked as it stands. A window that fits but starts before day 6
            // matches none of the three branches.
            for (int i = footPrintLeft; i <= footPrintRight; i++) {
                int tmpMonth = Integer.parseInt(lastSelection[1]);
                int tmpYear = Integer.parseInt(lastSelection[0]);
                map.put(ctx.createScheme(tmpYear, tmpMonth, i, 0xFF8B8B8C).toString(), ctx.createScheme(tmpYear, tmpMonth, i, 0xFF8B8B8C));
            }
        } else if (footPrintRight > ctx.currentMonthDays && footPrintLeft <= ctx.currentMonthDays) {//越月
            //分跨月和非跨月
            int carry = footPrintRight - ctx.currentMonthDays;
            //this month
            for (int x = footPrintLeft; x <= ctx.currentMonthDays; x++) {
                // The window crosses the month end. With day 20 and average 28 in a 30-day month
                // the window is 29 to 38: days 29 and 30 are marked here, and carry = 8 marks days
                // 1 to 8 of the next month.
                map.put(ctx.createScheme(Integer.parseInt(lastSelection[0]), Integer.parseInt(lastSelection[1]), x, 0xFF8B8B8C).toString(), ctx.createScheme(Integer.parseInt(lastSelection[0]), Integer.parseInt(lastSelection[1]), x, 0xFF8B8B8C));
            }
            //next month
            for (int y = 1; y <= carry; y++) {
                // month + 1 may be 13; createScheme wraps it into January of the following year.
                map.put(ctx.createScheme(Integer.parseInt(lastSelection[0]), Integer.parseInt(lastSelection[1]) + 1, y, 0xFF8B8B8C).toString(), ctx.createScheme(Integer.parseInt(lastSelection[0]), Integer.parseInt(lastSelection[1]) + 1, y, 0xFF8B8B8C));
            }
            // previous cycle, this month
            if (footPrintRight - Integer.parseInt(average) > 0) {
                // The previous cycle's window is the ten days ending at footPrintRight - average;
                // in the example above, 38 - 28 = 10 gives days 1 to 10.
                for (int i = footPrintRight - Integer.parseInt(average) - 9; i <= footPrintRight - Integer.parseInt(average); i++) {
                    map.put(ctx.createScheme(Integer.parseInt(lastSelection[0]), Integer.parseInt(lastSelection[1]), i, 0xFF8B8B8C).toString(), ctx.createScheme(Integer.parseInt(lastSelection[0]), Integer.parseInt(lastSelection[1]), i, 0xFF8B8B8C));
                }
            }

        } else if (footPrintRight > ctx.currentMonthDays && footPrintLeft > ctx.currentMonthDays) {//平跨
            // The whole window is past the month end. With day 28 and average 30 in a 30-day month
            // it is 39 to 48, which becomes days 9 to 18 of the next month.
            if ((footPrintLeft - ctx.currentMonthDays) >= 1) {
                int left = footPrintLeft - ctx.currentMonthDays;
                int right = footPrintRight - ctx.currentMonthDays;
                for (int x = left; x <= right; x++) {
                    map.put(ctx.createScheme(Integer.parseInt(lastSelection[0]), Integer.parseInt(lastSelection[1]) + 1, x, 0xFF8B8B8C).toString(), ctx.createScheme(Integer.parseInt(lastSelection[0]), Integer.parseInt(lastSelection[1]) + 1, x, 0xFF8B8B8C));
                }
                // Ten days from currentMonthDays + left - average, the previous window in this
                // month; in the example, 30 + 9 - 30 = 9 gives days 9 to 18.
                for (int y = ctx.currentMonthDays + left - Integer.parseInt(average); y < ctx.currentMonthDays + left - Integer.parseInt(average) + 10; y++) {
                    map.put(ctx.createScheme(Integer.parseInt(lastSelection[0]), Integer.parseInt(lastSelection[1]), y, 0xFF8B8B8C).toString(), ctx.createScheme(Integer.parseInt(lastSelection[0]), Integer.parseInt(lastSelection[1]), y, 0xFF8B8B8C));
                }
            }
        }

        //下一周期的排卵期
        int step = 0;
        // Window of the cycle after next, starting at average + footPrintLeft. With day 1 and
        // average 24, the left edge is 6 and 30 fits in a 31-day month: days 30 and 31 are marked
        // (step 2), then days 1 to 8 of the next month, then 23 to 31 of the next month clipped at
        // nextMonthDays.
        if (Integer.parseInt(average) + footPrintLeft <= ctx.currentMonthDays) {
            for (int i = Integer.parseInt(average) + footPrintLeft; i <= ctx.currentMonthDays; i++) {
                step++;
                map.put(ctx.createScheme(Integer.parseInt(lastSelection[0]), Integer.parseInt(lastSelection[1]), i, 0xFF8B8B8C).toString(), ctx.createScheme(Integer.parseInt(lastSelection[0]), Integer.parseInt(lastSelection[1]), i, 0xFF8B8B8C));
            }
            for (int i = 1; i <= 10 - step; i++) {
                map.put(ctx.createScheme(Integer.parseInt(lastSelection[0]), Integer.parseInt(lastSelection[1]) + 1, i, 0xFF8B8B8C).toString(), ctx.createScheme(Integer.parseInt(lastSelection[0]), Integer.parseInt(lastSelection[1]) + 1, i, 0xFF8B8B8C));
            }
            for (int i = (Integer.parseInt(average) - step) + 1; i < (Integer.parseInt(average) - step) + 10; i++) {
                if (i <= ctx.nextMonthDays) {
                    map.put(ctx.createScheme(Integer.parseInt(lastSelection[0]), Integer.parseInt(lastSelection[1]) + 1, i, 0xFF8B8B8C).toString(), ctx.createScheme(Integer.parseInt(lastSelection[0]), Integer.parseInt(lastSelection[1]) + 1, i, 0xFF8B8B8C));
                }
            }
        } else if (Integer.parseInt(average) + footPrintLeft > ctx.currentMonthDays) {
            // The start falls in the next month. With day 10, average 28 and a 31-day month, left
            // = 16 and days 16 to 25 are marked; the later run from 44 lies past nextMonthDays and
            // adds nothing.
            int left = Integer.parseInt(average) + footPrintLeft - ctx.currentMonthDays;
            for (int i = left; i < left + 10; i++) {
                map.put(ctx.createScheme(Integer.parseInt(lastSelection[0]), Integer.parseInt(lastSelection[1]) + 1, i, 0xFF8B8B8C).toString(), ctx.createScheme(Integer.parseInt(lastSelection[0]), Integer.parseInt(lastSelection[1]) + 1, i, 0xFF8B8B8C));
            }
            int right = Integer.parseInt(average) + left;
            for (int i = right; i <= right + 10; i++) {
                if (i <= ctx.nextMonthDays)
                    map.put(ctx.createScheme(Integer.parseInt(lastSelection[0]), Integer.parseInt(lastSelection[1]) + 1, i, 0xFF8B8B8C).toString(), ctx.createScheme(Integer.parseInt(lastSelection[0]), Integer.parseInt(lastSelection[1]) + 1, i, 0xFF8B8B8C));
            }
        }


        /*经期*/
        int upAveIndex = day + Integer.parseInt(average);

        //本次经期
        if (Integer.parseInt(lastSelection[2]) <= ctx.currentMonthDays) {
            // The current period: menStrual days from the last start, clipped at the month end.
            // Starting on day 29 with 5 days in a 31-day month marks 29, 30 and 31.
            for (int i = Integer.parseInt(lastSelection[2]); i < (Integer.parseInt(lastSelection[2]) + Integer.parseInt(menStrual)) && i <= ctx.currentMonthDays; i++) {
                map.put(ctx.createScheme(Integer.parseInt(lastSelection[0]), Integer.parseInt(lastSelection[1]), i, 0xFFD4B3B2).toString(), ctx.createScheme(Integer.parseInt(lastSelection[0]), Integer.parseInt(lastSelection[1]), i, 0xFFD4B3B2));
            }
            // The rest spills into the next month: 29 + 5 - 31 = 3, so the loop marks days 1 and
            // 2, which makes five days in all.
            if (Integer.parseInt(lastSelection[2]) + Integer.parseInt(menStrual) - ctx.currentMonthDays > 0) {
                for (int i = 1; i < Integer.parseInt(lastSelection[2]) + Integer.parseInt(menStrual) - ctx.currentMonthDays; i++) {
                    map.put(ctx.createScheme(Integer.parseInt(lastSelection[0]), Integer.parseInt(lastSelection[1]) + 1, i, 0xFFD4B3B2).toString(), ctx.createScheme(Integer.parseInt(lastSelection[0]), Integer.parseInt(lastSelection[1]) + 1, i, 0xFFD4B3B2));
                }
            }
            //上一次经期
            int right = Integer.parseInt(lastSelection[2]) + Integer.parseInt(menStrual) - 1;
            // right is the last day of the current period and left is the same day one cycle
            // earlier. With day 30, 5 days and average 24, right is 34 and left is 10, so days 10
            // down to 6 are marked; a left of zero or below marks nothing.
            int left = right - Integer.parseInt(average);
            if (left > 0) {
                if (left > Integer.parseInt(menStrual)) {
                    for (int i = left; i > left - Integer.parseInt(menStrual); i--) {
                        map.put(ctx.createScheme(Integer.parseInt(lastSelection[0]), Integer.parseInt(lastSelection[1]), i, 0xFFD4B3B2).toString(), ctx.createScheme(Integer.parseInt(lastSelection[0]), Integer.parseInt(lastSelection[1]), i, 0xFFD4B3B2));
                    }
                } else {
                    // When left is no larger than the period length, the run is cut at day 1.
                    for (int i = left; i > 0; i--) {

                        map.put(ctx.createScheme(Integer.parseInt(lastSelection[0]), Integer.parseInt(lastSelection[1]), i, 0xFFD4B3B2).toString(), ctx.createScheme(Integer.parseInt(lastSelection[0]), Integer.parseInt(lastSelection[1]), i, 0xFFD4B3B2));
                    }
                }

            }
            //下一次经期
            if (upAveIndex <= ctx.currentMonthDays) {
                // The next period starts in this month. With day 3, average 24 and 5 days in a
                // 31-day month, upAveIndex is 27, and days 27 to 31 fill all five (step 5), so the
                // next-month loop adds nothing.
                step = 0;
                for (int i = upAveIndex; i < upAveIndex + Integer.parseInt(menStrual); i++) {
                    if (i <= ctx.currentMonthDays) {
                        step++;
                        map.put(ctx.createScheme(Integer.parseInt(lastSelection[0]), Integer.parseInt(lastSelection[1]), i, 0xFFD4B3B2).toString(), ctx.createScheme(Integer.parseInt(lastSelection[0]), Integer.parseInt(lastSelection[1]), i, 0xFFD4B3B2));
                    }

                }
                for (int i = 1; i <= Integer.parseInt(menStrual) - step; i++) {
                    map.put(ctx.createScheme(Integer.parseInt(lastSelection[0]), Integer.parseInt(lastSelection[1]) + 1, i, 0xFFD4B3B2).toString(), ctx.createScheme(Integer.parseInt(lastSelection[0]), Integer.parseInt(lastSelection[1]) + 1, i, 0xFFD4B3B2));
                }

                // The period after that in the next month starts at 24 - (31 - 27) = 20 and runs
                // from day 20 to day 24.
                int start = Integer.parseInt(average) - (ctx.currentMonthDays - upAveIndex);
                for (int i = start; i < Integer.parseInt(menStrual) + start; i++) {
                    map.put(ctx.createScheme(Integer.parseInt(lastSelection[0]), Integer.parseInt(lastSelection[1]) + 1, i, 0xFFD4B3B2).toString(), ctx.createScheme(Integer.parseInt(lastSelection[0]), Integer.parseInt(lastSelection[1]) + 1, i, 0xFFD4B3B2));
                }

            } else {
                // The next period starts in the next month. With day 10, average 24 and a 31-day
                // month, offset is 3, so days 3 to 7 are marked there. The one after it starts at
                // 3 + 24 = 27 and, with 5 days in a 30-day month, is cut to days 27 to 30.
                int offset = upAveIndex - ctx.currentMonthDays;

                for (int i = offset; i < offset + Integer.parseInt(menStrual); i++) {
                    map.put(ctx.createScheme(Integer.parseInt(lastSelection[0]), Integer.parseInt(lastSelection[1]) + 1, i, 0xFFD4B3B2).toString(), ctx.createScheme(Integer.parseInt(lastSelection[0]), Integer.parseInt(lastSelection[1]) + 1, i, 0xFFD4B3B2));
                }
                //再下一次经期
                if (offset + Integer.parseInt(average) <= ctx.nextMonthDays) {
                    // The period after that, menStrual days clipped at the end of the next month.
                    for (int i = offset + Integer.parseInt(average); i < offset + Integer.parseInt(average) + Integer.parseInt(menStrual) && i <= ctx.nextMonthDays; i++) {
                        map.put(ctx.createScheme(Integer.parseInt(lastSelection[0]), Integer.parseInt(lastSelection[1]) + 1, i, 0xFFD4B3B2).toString(), ctx.createScheme(Integer.parseInt(lastSelection[0]), Integer.parseInt(lastSelection[1]) + 1, i, 0xFFD4B3B2));
                    }
                }

            }
        }

        //标记操作
        ctx.calendarView.setSchemeDate(map);
    }

    /**
     * Builds a fresh marker from year, month as passed (1-based from the label; 13 is January of
     * the next year), day and ARGB colour.
     */
    public final com.haibin.calendarview.Calendar createScheme(int year, int month, int day, int color) {
        // One wrap is enough because callers add at most 1 to the label month.
        if (month > 12) { month -= 12; year++; }
        // A new object on every call, so the key and the value of each put come from two separate
        // objects built from the same arguments.
        com.haibin.calendarview.Calendar calendar = new com.haibin.calendarview.Calendar();
        calendar.year = year;
        calendar.month = month;
        calendar.day = day;
        calendar.schemeColor = color;
        return calendar;
    }
}
