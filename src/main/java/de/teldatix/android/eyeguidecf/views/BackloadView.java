/*
 * Holds the state a loader runnable needs to fit a background image to the view, and decides when
 * that runnable is posted: only while loading is on and once the view has a non-zero size. A size
 * change while loading clears loaded and posts the runnable again, so the image is fitted anew.
 * stopLoading cancels any post still pending.
 */
package de.teldatix.android.eyeguidecf.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * Shows a background image from the pictures pack behind a page, scaled and cropped to the view
 * once its size is known. The image is loaded by BackgroundLoader between startLoading and
 * stopLoading.
 */
public class BackloadView extends ImageView {

	static boolean debug = false;

	long startTime;
	String imagePath;
	int width;
	int height;
	String cacheKey;
	Bitmap bitmap;
	de.teldatix.android.eyeguidecf.views.ScaleType scaleType = de.teldatix.android.eyeguidecf.views.ScaleType.CROP_AUTO;
	HorizontalAlignment horizontalAlignment = HorizontalAlignment.CENTER_X;
	VerticalAlignment verticalAlignment = VerticalAlignment.CENTER_Y;
	boolean loaded;

	private boolean loading;

	private final Runnable loader = new BackgroundLoader(this);

	public BackloadView(Context context, String imagePath) {
		super(context);
		this.imagePath = imagePath;
		setScaleType(ImageView.ScaleType.MATRIX);
	}

	/** Loads the image now, or as soon as the view has a size. */
	public void startLoading() {
		startTime = System.currentTimeMillis();
		loading = true;
		// Without a size nothing is posted yet; onSizeChanged posts the loader once layout gives
		// the view a size, as long as loading is still on.
		if (!loaded && width > 0 && height > 0) {
			post(loader);
		}
	}

	public void stopLoading() {
		loading = false;
		removeCallbacks(loader);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		width = w;
		height = h;
		if (loading && (w != oldw || h != oldh)) {
			loaded = false;
			post(loader);
		}
	}
}
