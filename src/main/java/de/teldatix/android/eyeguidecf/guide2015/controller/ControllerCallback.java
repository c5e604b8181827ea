/*
 * Notified by controllers and their tasks when loading starts, finishes or fails.
 */
package de.teldatix.android.eyeguidecf.guide2015.controller;

public interface ControllerCallback {
    void onLoadStarted();

    void onLoadFinished();

    void onLoadFailed(Exception exception);
}
