/*
 * Lists the events a content update reports: progress steps, loaded feeds, warnings, notices,
 * failure, readiness and completion.
 */
package de.teldatix.android.eyeguidecf.tracking;

import java.util.List;

public interface UpdateCallback {

    void onStep(PackInfo item, UpdateKind kind, int progress, int maxcount);
    void onFeedsLoaded(String id, List feeds);
    void onWarning(Exception e);
    void onNotice(Exception e);
    void onFailure(Exception e);
    void onReady();
    void onComplete();

}
