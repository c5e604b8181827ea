/*
 * Shows the settings screen and stores its choices when it is left. createContentView loads the
 * analytics flag, the update interval and the BLE state from the shared preferences, hides the
 * analytics controls when no analytics id is configured, and wires GoogleAnalyticsListener,
 * IntervalSelectedListener and BluetoothToggleListener. Switch changes update the
 * googleAnalyticsEnabled field, and onLeave writes that field and the spinner's interval back to
 * the preferences, so createContentView must run before onLeave.
 */
package de.teldatix.android.eyeguidecf.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.TextView;

import common.util.text.EmptyChecks;
import de.teldatix.android.eyeguidecf.EyeGuideCFApp;
import de.teldatix.android.eyeguidecf.Logger;
import de.teldatix.android.eyeguidecf.data.UpdateInterval;
import de.teldatix.android.eyeguidecf.eular2015.R;

public class SettingsFragment extends BaseFragment {

	/**
	 * Loaded in createContentView, changed by GoogleAnalyticsListener and written to the
	 * preferences in onLeave.
	 */
	boolean googleAnalyticsEnabled;
	ArrayAdapter intervalAdapter;
	CompoundButton googleAnalyticsSwitch;
	Spinner updateIntervalSpinner;
    View rootView;

    /**
     * When true, the loaded and committed values are logged.
     */
    private static boolean debugLogging = false;

	@Override
	protected boolean keepsBackStack() {
		return false;
	}
	
	@Override
	protected boolean hasTitleBar() {
		return false;
	}
	
	@Override
	public void onLeave() {
		// The spinner position indexes UpdateInterval.values(), so the label array order must
		// match the enum order; the interval is stored by its enum name.
		String updateIntervalName = UpdateInterval.values()[updateIntervalSpinner
				.getSelectedItemPosition()].name();
		if (debugLogging) Logger.logInfo("settings commit google enabled " + googleAnalyticsEnabled);
        if (debugLogging) Logger.logInfo("settings commit update interval " + updateIntervalName);
		// Each preference is committed in its own editor, one synchronous commit per value.
		EyeGuideCFApp.getInstance()
				.getPreferences().edit()
				.putBoolean("googleAnalyticsEnabled", googleAnalyticsEnabled)
				.commit();
		EyeGuideCFApp.getInstance()
				.getPreferences().edit()
				.putString("listUpdateInterval", updateIntervalName)
				.commit();
	}
	
	private void setupBleSwitch(){
        // If BLE is not enabled for the app the whole BLE row is hidden and no listener is
        // attached.
        if(!EyeGuideCFApp.getInstance().isBleEnabled()){
            rootView.findViewById(R.id.settings_ble_row).setVisibility(View.GONE);
        }else{
            CompoundButton bleSwitch = (CompoundButton) rootView.findViewById(R.id.settings_ble_switch);
            String bleValue = EyeGuideCFApp.getInstance()
                .getPreferences().getString("bleServiceEnabled", "0");
            boolean bleEnabled = false;
            // The BLE preference is kept as the string "1" or "0"; any value other than "1",
            // including the default "0", shows the switch off.
            if(bleValue.equals("1")) bleEnabled=true;
            bleSwitch.setChecked(bleEnabled);
            bleSwitch.setOnCheckedChangeListener(new BluetoothToggleListener(this));
        }
	}
	
	@Override
	protected View createContentView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.settings_v2, container, false);

		googleAnalyticsSwitch = (CompoundButton) rootView
				.findViewById(R.id.settings_ga_switch);
		updateIntervalSpinner = (Spinner) rootView
				.findViewById(R.id.settings_update_spinner);
        // UpdateInterval receives the same label array that backs the spinner, so the label lookup
        // at intervalPosition finds the matching entry.
        UpdateInterval.setLabels(getResources().getStringArray(R.array.updateIntervalLables));

		// Analytics counts as enabled until the user has switched it off.
		googleAnalyticsEnabled = EyeGuideCFApp.getInstance()
				.getPreferences()
				.getBoolean("googleAnalyticsEnabled", true);
		String gaAccount = (String) EyeGuideCFApp
				.getInstance().getUrlConfig()
				.getValue("kgoogleanalytics_id", (Object) "");

        if(debugLogging) Logger.logInfo("settings google enabled " + googleAnalyticsEnabled);
		// With no analytics id in the URL config the switch is made invisible and its label
		// removed, so the flag stays at its loaded value.
		if (EmptyChecks.isNullOrEmpty(gaAccount)) {
			googleAnalyticsSwitch.setVisibility(View.INVISIBLE);
			((TextView) rootView.findViewById(R.id.settings_ga_label))
					.setVisibility(View.GONE);
		} else {
			googleAnalyticsSwitch.setVisibility(View.VISIBLE);
			if (googleAnalyticsSwitch != null) {
				googleAnalyticsSwitch.setChecked(googleAnalyticsEnabled);
				googleAnalyticsSwitch
						.setOnCheckedChangeListener(new GoogleAnalyticsListener(
								this));
			}
		}
		intervalAdapter = ArrayAdapter.createFromResource(getActivity(),
				R.array.updateIntervalLables,
				android.R.layout.simple_spinner_item);
		intervalAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		updateIntervalSpinner.setAdapter(intervalAdapter);
        // The stored enum name is turned back into an UpdateInterval, defaulting to ON_START; a
        // stored name that is not a constant makes valueOf throw IllegalArgumentException.
        UpdateInterval updateInterval = UpdateInterval
				.valueOf(EyeGuideCFApp
						.getInstance()
						.getPreferences()
						.getString("listUpdateInterval",
								UpdateInterval.ON_START.name()));
        if(debugLogging) Logger.logInfo("settings update interval " + updateInterval);
		// The spinner is preselected by finding the interval's label in the adapter.
		int intervalPosition = intervalAdapter.getPosition(updateInterval.getLabel());
		updateIntervalSpinner.setSelection(intervalPosition);
		updateIntervalSpinner
				.setOnItemSelectedListener(new IntervalSelectedListener(this));
		setupBleSwitch();
		return rootView;
	}

}
