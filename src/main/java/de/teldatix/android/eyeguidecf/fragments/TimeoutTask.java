/*
 * Runs the handler's release when the timeout fires, unless cancel has already deactivated it.
 */
package de.teldatix.android.eyeguidecf.fragments;

class TimeoutTask implements Runnable {
	final TimeoutHandler handler;

	TimeoutTask(TimeoutHandler handler) {
		this.handler = handler;
	}

	@Override
	public void run() {
		if (handler.active) {
			handler.release();
			handler.target.locationTask = null;
		}
	}
}
