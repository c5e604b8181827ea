/*
 * Vertical anchor for BackgroundLoader's crop: START_Y, CENTER_Y and END_Y take 0, 0.5 and 1 of
 * the excess height from the top.
 */
package de.teldatix.android.eyeguidecf.views;

enum VerticalAlignment {
    START_Y, CENTER_Y, END_Y
}
