/*
 * Pairs a frame's decoded bitmap with an optional copy scaled to the view. getBitmap prefers the
 * scaled copy, so a frame without one still shows its original.
 */
package de.teldatix.android.eyeguidecf.views;

import android.graphics.Bitmap;

/**
 * A frame of an AnimatedFileImageView: the decoded bitmap and its copy scaled to the view.
 */
final class BitmapFrame {

	final AnimatedFileImageView view;
	Bitmap original;
	Bitmap scaled;

	BitmapFrame(AnimatedFileImageView view, Bitmap original, Bitmap scaled) {
		this.view = view;
		this.original = original;
		this.scaled = scaled;
	}

	/** The scaled bitmap, or the original when there is none. */
	Bitmap getBitmap() {
		return scaled != null ? scaled : original;
	}
}
