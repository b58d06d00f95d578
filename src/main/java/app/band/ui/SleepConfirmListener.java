/*
 * Confirm handler for the sleep-time picker. It looks up the hour and minute strings at each
 * wheel's current index, joins them as hour 小时 minute 分, shows the result in MyFragment's sleep
 * label, saves it under "sleepTime" and closes the dialog.
 */
package app.band.ui;

import android.view.View;

import com.contrarywind.view.WheelView;

public class SleepConfirmListener implements View.OnClickListener
{
	public final MyFragment fragment;
	public final String[] hourOptions;
	public final WheelView hourWheel;
	public final String[] minuteOptions;
	public final WheelView minuteWheel;

	public SleepConfirmListener(MyFragment fragment, String[] hourOptions, WheelView hourWheel, String[] minuteOptions, WheelView minuteWheel)
	{
		this.fragment = fragment;
		this.hourOptions = hourOptions;
		this.hourWheel = hourWheel;
		this.minuteOptions = minuteOptions;
		this.minuteWheel = minuteWheel;
	}
	
	@Override
	public void onClick(View v)
	{
		String sHour = hourOptions[hourWheel.getCurrentItem()];
		String sMinute = minuteOptions[minuteWheel.getCurrentItem()];
		// For example, hour index 8 and minute index 30 give "08小时30分", which is exactly the form
		// MyFragment parses to preselect the wheels next time.
		String targetTime = sHour + "小时" + sMinute + "分";
		fragment.sleepTimeText.setText(targetTime);
		fragment.prefsEditor.putString("sleepTime", targetTime);
		fragment.prefsEditor.apply();
		fragment.dialog.dismiss();
	}
}
