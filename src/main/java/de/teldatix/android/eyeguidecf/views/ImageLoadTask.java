/*
 * Decodes a gallery picture in two passes. The first reads only its size; the second decodes the
 * pixels at a power-of-two sample size chosen against the screen. The result is shown in a dialog
 * that closes on a tap outside it.
 */
package de.teldatix.android.eyeguidecf.views;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.DisplayMetrics;
import android.widget.ImageView;

/**
 * Decodes a picture of the gallery, fitted to the screen, and shows it in a dialog.
 */
final class ImageLoadTask extends AsyncTask<String, Void, Bitmap> {

	final EyeGuideCFGallery gallery;

	ImageLoadTask(EyeGuideCFGallery gallery) {
		this.gallery = gallery;
	}

	@Override
	protected Bitmap doInBackground(String... paths) {
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(paths[0], bounds);
		DisplayMetrics metrics = gallery.getResources().getDisplayMetrics();
		int sample = 1;
		// Doubles the sample while halving once more would still leave either side at least as
		// large as the screen. Example: 4000x3000 on a 1080x1920 screen first gives 2 (2000 >=
		// 1080). Then 1000 < 1080 and 750 < 1920 stop the loop, so 2000x1500 is decoded.
		while (bounds.outWidth / (sample * 2) >= metrics.widthPixels || bounds.outHeight / (sample * 2) >= metrics.heightPixels) {
			sample *= 2;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(paths[0], options);
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		if (bitmap != null) {
			ImageView image = new ImageView(gallery.getContext());
			image.setImageBitmap(bitmap);
			Dialog dialog = new Dialog(gallery.getContext());
			dialog.setContentView(image);
			dialog.setCanceledOnTouchOutside(true);
			dialog.show();
		}
	}
}
