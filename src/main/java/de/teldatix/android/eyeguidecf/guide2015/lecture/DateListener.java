/*
 * Receives the next start date found by a talk filter; the value may be null.
 */
package de.teldatix.android.eyeguidecf.guide2015.lecture;

import java.util.Date;

public interface DateListener {
    void onNextStart(Date nextStart);
}
