/*
 * Schedules a five-second timeout for a hall plan fragment. On expiry or cancel, release clears
 * the navigator's deep link and the target's locationTask. cancel also removes the pending
 * TimeoutTask.
 */
package de.teldatix.android.eyeguidecf.fragments;

import android.os.Handler;

import de.teldatix.android.eyeguidecf.model.DeepLink;

final class TimeoutHandler extends Handler {
	final HallPlanFragment owner;
	final Runnable timeoutTask = new TimeoutTask(this);
	final HallPlanFragment target;
	boolean active = true;

	public TimeoutHandler(HallPlanFragment owner, DeepLink deepLink,
			HallPlanFragment target) {
		super();
		this.owner = owner;
		this.target = target;
		postDelayed(timeoutTask, 5000L);
	}

	void release() {
		target.navigator.onDeepLinkCleared(null);
		target.locationTask = null;
	}

	/**
	 * Cancels the pending timeout.
	 */
	public void cancel() {
		active = false;
		removeCallbacks(timeoutTask);
		release();
	}

}
