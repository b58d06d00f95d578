/*
 * Closes MyFragment's current dialog; MyFragment attaches it to the cancel button of the
 * target-steps picker.
 */
package app.band.ui;

import android.view.View;

public class HeightCancelListener implements View.OnClickListener
{
	public final MyFragment fragment;

	public HeightCancelListener(MyFragment fragment)
	{
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View v)
	{
		fragment.dialog.dismiss();
	}
}
