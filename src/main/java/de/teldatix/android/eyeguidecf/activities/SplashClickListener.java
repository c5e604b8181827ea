/*
 * Ends the splash screen through finishWithResult as soon as the user taps the view this listener
 * is set on.
 */
package de.teldatix.android.eyeguidecf.activities;

import android.view.View;

class SplashClickListener implements View.OnClickListener
{

	final SplashActivity activity;
	
	SplashClickListener(final SplashActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onClick(final View view)
	{
		activity.finishWithResult();
	}
	
	
}
