/*
 * Links a settings switch to the beacon service. Switching on starts the service if Bluetooth is
 * already enabled, or else asks the system to enable Bluetooth. Switching off stops the service.
 */
package de.teldatix.android.eyeguidecf.fragments;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.widget.CompoundButton;

import de.teldatix.android.eyeguidecf.EyeGuideCFApp;

class BluetoothToggleListener implements CompoundButton.OnCheckedChangeListener {
	final SettingsFragment settingsFragment;

	BluetoothToggleListener(final SettingsFragment settingsFragment) {
		this.settingsFragment = settingsFragment;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			if (EyeGuideCFApp.getInstance().isBluetoothEnabled()) {
				EyeGuideCFApp.getInstance().startBeaconService();
			} else {
				// This path only opens the system's enable-Bluetooth prompt and does not start the
				// beacon service.
				final Intent enableBtIntent = new Intent(
						BluetoothAdapter.ACTION_REQUEST_ENABLE);
				settingsFragment.startActivity(enableBtIntent);
			}
		} else {
			EyeGuideCFApp.getInstance().stopBeaconService();
		}
		// The preference is written as "1" or "0" on every toggle, so it can read "1" while
		// Bluetooth is still off.
		EyeGuideCFApp.getInstance().setPreference("bleServiceEnabled", (isChecked ? "1" : "0"));
	}
}
