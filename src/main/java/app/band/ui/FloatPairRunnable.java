/*
 * Runnable that keeps two float arrays from construction and, when run, passes both in one setData
 * call to the owner fragment's mCustomSleepDayView, in first-then-second order.
 */
package app.band.ui;

public final class FloatPairRunnable implements Runnable
{
	public final SleepDayFragment owner;
	public final float[] first;
	public final float[] second;

	public FloatPairRunnable(SleepDayFragment owner, float[] first, float[] second)
	{
		this.owner = owner;
		this.first = first;
		this.second = second;
	}

	@Override
	public final void run()
	{
		SleepDayFragment owner = this.owner;
		float[] first = this.first;
		float[] second = this.second;
		owner.mCustomSleepDayView.setData(first, second);
	}
}
