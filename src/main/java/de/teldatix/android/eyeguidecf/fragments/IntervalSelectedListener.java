/*
 * Registered on the update-interval spinner by SettingsFragment and holds a reference to that
 * fragment; the chosen interval is read back from the spinner's selected position when
 * SettingsFragment.onLeave stores the settings.
 */
package de.teldatix.android.eyeguidecf.fragments;

import android.view.View;
import android.widget.AdapterView;

class IntervalSelectedListener implements AdapterView.OnItemSelectedListener {
	
	final SettingsFragment settings;
	
	IntervalSelectedListener(SettingsFragment settings){
		this.settings = settings;
	}

	@Override
	public void onItemSelected(AdapterView parent, View view, int position,
                               long id) {
	}

	@Override
	public void onNothingSelected(AdapterView parent) {
	}

}
