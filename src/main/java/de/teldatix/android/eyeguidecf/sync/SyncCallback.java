/*
 * Callback through which a favorites sync reports how it ended.
 */
package de.teldatix.android.eyeguidecf.sync;

/**
 * Told the outcome of a favorites sync: "ok", "error" or the HTTP status of a refused request.
 */
public interface SyncCallback {

	void onResult(Object result);
}
