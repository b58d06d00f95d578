/*
 * Saves the body-age switch's checked state under the "swBodyAge" preference through MyFragment's
 * shared editor, and MyFragment reads it back when the dialog opens again.
 */
package app.band.ui;

import android.view.View;
import android.widget.Switch;

public class BodyAgeSwitchListener implements View.OnClickListener
{
	public final MyFragment fragment;

	public BodyAgeSwitchListener(MyFragment fragment)
	{
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View v)
	{
		Switch sBodyAge = ((Switch)v);
		fragment.prefsEditor.putBoolean("swBodyAge", sBodyAge.isChecked());
		fragment.prefsEditor.apply();
	}
}
