/*
 * Broadcast receiver that finishes the given target activity when it receives the
 * "EYEGUIDECFACTIVITY_SHUTDOWN" action.
 */
package de.teldatix.android.eyeguidecf.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public final class ShutdownReceiver extends BroadcastReceiver {

	final EgcfFragmentActivity activity;
	final BaseActivity shutdownTarget;

	public ShutdownReceiver(final EgcfFragmentActivity activity,
			final BaseActivity shutdownTarget) {
		this.activity = activity;
		this.shutdownTarget = shutdownTarget;
	}

	@Override
	public void onReceive(final Context context, final Intent intent) {
		// Any other action is ignored, so the receiver can share a filter without closing the
		// target by mistake.
		if ("EYEGUIDECFACTIVITY_SHUTDOWN".equals(intent.getAction())) {
			shutdownTarget.finish();
		}
	}
}
