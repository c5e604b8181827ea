/*
 * Runnable that sets the start screen's progress bar to a fixed position, so that progress steps
 * can be posted to the UI thread.
 */
package de.teldatix.android.eyeguidecf.activities;

class ProgressUpdateRunnable implements Runnable {
	final StartActivity activity;

	ProgressUpdateRunnable(final StartActivity activity, int newPosition) {
		this.activity = activity;
		this.position = newPosition;
	}

	final int position;

	@Override
	public void run() {
		activity.progressBar.setProgress(this.position);
	}
}
