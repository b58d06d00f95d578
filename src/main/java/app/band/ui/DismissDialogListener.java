/*
 * Click handler that dismisses whichever dialog MyFragment currently holds in its dialog field,
 * such as the sleep picker's cancel button.
 */
package app.band.ui;

import android.view.View;

public class DismissDialogListener implements View.OnClickListener
{
	public final MyFragment fragment;

	public DismissDialogListener(MyFragment fragment)
	{
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View v)
	{
		fragment.dialog.dismiss();
	}
}
