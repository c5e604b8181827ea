/*
 * Names the step kinds passed to UpdateCallback.onStep: init, download, update.
 */
package de.teldatix.android.eyeguidecf.tracking;

public enum UpdateKind {

    INIT,
    DOWNLOAD,
    UPDATE;
}
