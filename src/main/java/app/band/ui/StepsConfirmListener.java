/*
 * Confirm handler for the target-steps picker. It takes the option at the wheel's current index,
 * appends 步, then shows the result in MyFragment's label, saves it under "targetSteps" and
 * dismisses the dialog.
 */
package app.band.ui;

import android.view.View;

import com.contrarywind.view.WheelView;

public class StepsConfirmListener implements View.OnClickListener
{
	public final MyFragment fragment;
	public final String[] stepOptions;
	public final WheelView stepWheel;

	public StepsConfirmListener(MyFragment fragment, String[] stepOptions, WheelView stepWheel)
	{
		this.fragment = fragment;
		this.stepOptions = stepOptions;
		this.stepWheel = stepWheel;
	}
	
	@Override
	public void onClick(View v)
	{
		String sSteps = stepOptions[stepWheel.getCurrentItem()];
		// For example, index 4 gives "5000步"; MyFragment cuts at this 步 suffix to find the
		// preselected item.
		String targetSteps = sSteps + "步";
		fragment.targetStepsText.setText(targetSteps);
		fragment.prefsEditor.putString("targetSteps", targetSteps);
		fragment.prefsEditor.apply();
		fragment.dialog.dismiss();
	}
}
