/*
 * Calls finishWithResult on the held splash activity each time it is run.
 */
package de.teldatix.android.eyeguidecf.activities;

class SplashRunnable implements Runnable
{

	final SplashActivity activity;
	
	SplashRunnable(final SplashActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void run()
	{
		activity.finishWithResult();
	}
	
	
}
