/*
 * Wraps a Handler bound to the looper of the thread that constructs the object. cancelAll removes
 * the callbacks of each stored PendingTask from that Handler and from the list.
 */
package de.teldatix.android.eyeguidecf.util;

import android.os.Handler;

import java.util.ArrayList;
import java.util.Iterator;

public class PendingTasks {
	private ArrayList tasks;
	private Handler handler;

	public PendingTasks() {
		handler = new Handler();
	}

	public void cancelAll() {
		if (tasks != null && tasks.size() > 0) {
			Iterator iter = tasks.iterator();
			while (iter.hasNext()) {
				PendingTask task = (PendingTask) iter.next();
				handler.removeCallbacks(task);
				tasks.remove(task);
			}
		}

	}

}
