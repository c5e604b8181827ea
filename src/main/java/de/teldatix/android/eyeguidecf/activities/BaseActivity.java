package de.teldatix.android.eyeguidecf.activities;

import android.support.v4.app.FragmentActivity;

public abstract class BaseActivity extends FragmentActivity {
	public static void resetState() {
	}
}
