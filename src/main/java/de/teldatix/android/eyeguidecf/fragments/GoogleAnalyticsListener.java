/*
 * Copies each change of the analytics switch into the settings fragment's googleAnalyticsEnabled
 * field, which SettingsFragment.onLeave later writes to the shared preferences.
 */
package de.teldatix.android.eyeguidecf.fragments;

import android.widget.CompoundButton;

class GoogleAnalyticsListener implements CompoundButton.OnCheckedChangeListener {
	
	final SettingsFragment settings;
	
	GoogleAnalyticsListener(SettingsFragment settings){
		super();
		this.settings = settings;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		settings.googleAnalyticsEnabled = isChecked;
	}

}
