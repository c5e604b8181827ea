package de.teldatix.android.eyeguidecf.views;

/**
 * BackgroundLoader turns CROP_AUTO into FIT_X or FIT_Y on each load, by the view's size.
 */
enum ScaleType {
    FIT_XY, CROP_AUTO, FIT_X, FIT_Y, FIT_COMPLETE
}
