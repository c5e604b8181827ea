/*
 * Horizontal anchor for BackgroundLoader's crop: START_X, CENTER_X and END_X take 0, 0.5 and 1 of
 * the excess width from the left.
 */
package de.teldatix.android.eyeguidecf.views;

enum HorizontalAlignment {
    START_X, CENTER_X, END_X
}
