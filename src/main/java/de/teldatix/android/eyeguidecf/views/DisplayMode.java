/*
 * The kinds of content an AnimatedFileImageView can be set to show, one of them being nothing.
 */
package de.teldatix.android.eyeguidecf.views;

/**
 * What an AnimatedFileImageView shows.
 */
enum DisplayMode {
	NONE, STATIC_IMAGE, ANIMATED_GIF, ANIMATED_FILES
}
