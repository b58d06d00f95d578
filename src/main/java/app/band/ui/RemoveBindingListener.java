package app.band.ui;

import android.view.View;

/**
 * Forgets the body device: clears its stored address, closes the dialog and refreshes the views,
 * which then hide the body device entry.
 */
public class RemoveBindingListener implements View.OnClickListener
{
	public final MyFragment fragment;

	public RemoveBindingListener(MyFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v)
	{
		fragment.prefsEditor.putString("bodyMac", "");
		fragment.prefsEditor.apply();
		fragment.bodyDevice = null;
		fragment.dialog.dismiss();
		fragment.refreshViews();
	}
}
