/*
 * A TimerTask that moves each tick onto the UI thread, where it calls tickCountdown on the
 * BandDeviceHolder and shows the resulting countdown on a disabled button. When the countdown
 * reads 0, it calls the finish and reset methods. It then starts a one-button measurement, but
 * only if a MAC is stored and the static BluetoothService flags report a connection with services
 * discovered.
 */
package app.band.ui;

import com.fensavel.modellingstyle.service.BluetoothService;

import util.Utils;

import java.util.TimerTask;

public class CountdownTask extends TimerTask
{
	public final BandDeviceHolder fragment;

	public CountdownTask(BandDeviceHolder fragment)
	{
		this.fragment = fragment;
	}
	
	@Override
	public void run()
	{
		// TimerTask runs on the timer's background thread, so it needs the activity to reach the
		// UI thread; ticks that happen while the holder has no activity are dropped.
		if (fragment.getActivity() != null)
		{
			fragment.getActivity().runOnUiThread(() ->
			{
				BandDeviceHolder.tickCountdown(fragment);
				BandDeviceHolder.getCountdownButton(fragment).setEnabled(false);
				BandDeviceHolder.getCountdownButton(fragment).setText(String.valueOf(BandDeviceHolder.getCountdown(fragment)));
				if (BandDeviceHolder.getCountdown(fragment) == 0)
				{
					BandDeviceHolder.onCountdownFinished(fragment);
					BandDeviceHolder.resetCountdown(fragment);
					if (!Utils.isEmpty(BandDeviceHolder.getMac(fragment)) && BluetoothService.connected && BluetoothService.servicesDiscovered)
					{
						BandDeviceHolder.getSender(fragment).oneButtonMeasurement(0);
					}
				}
			});
		}
	}
}
