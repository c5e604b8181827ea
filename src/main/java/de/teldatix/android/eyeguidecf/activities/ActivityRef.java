/*
 * A WeakReference to an activity; get() returns null once the activity has been collected.
 */
package de.teldatix.android.eyeguidecf.activities;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * Refers to the current activity without keeping it alive.
 */
public final class ActivityRef extends WeakReference<Activity> {

	public ActivityRef(Activity activity) {
		super(activity);
	}
}
