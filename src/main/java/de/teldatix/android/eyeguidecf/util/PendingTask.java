/*
 * Runnable whose run does nothing; PendingTasks casts its list entries to this type.
 */
package de.teldatix.android.eyeguidecf.util;

class PendingTask implements Runnable {
	@Override
	public void run() {
	}
}
