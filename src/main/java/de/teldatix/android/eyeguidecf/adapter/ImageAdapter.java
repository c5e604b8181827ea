/*
 * Gallery adapter that turns each path into a square thumbnail view. Each file is decoded twice:
 * once for its size and once at a reduced sample rate.
 */
package de.teldatix.android.eyeguidecf.adapter;

import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

/**
 * Shows picture files as thumbnails in a gallery. Each item view carries its file path as tag.
 */
public class ImageAdapter extends BaseAdapter {

	private static final int THUMBNAIL_SIZE = 240;

	private final String[] imagePaths;

	public ImageAdapter(String[] imagePaths) {
		this.imagePaths = imagePaths;
	}

	@Override
	public int getCount() {
		return imagePaths.length;
	}

	@Override
	public Object getItem(int position) {
		return imagePaths[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses convertView only when it is already an ImageView.
		ImageView view = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(parent.getContext());
		view.setLayoutParams(new Gallery.LayoutParams(THUMBNAIL_SIZE, THUMBNAIL_SIZE));
		view.setScaleType(ImageView.ScaleType.CENTER_CROP);
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		// Reads only the image size; no pixels are allocated.
		BitmapFactory.decodeFile(imagePaths[position], bounds);
		BitmapFactory.Options options = new BitmapFactory.Options();
		// For 1000x800 this gives 800 / 240 = 3. An image smaller than 240, or a file that cannot
		// be read (size -1), gives 0 or less, which is clamped to 1.
		options.inSampleSize = Math.max(1, Math.min(bounds.outWidth, bounds.outHeight) / THUMBNAIL_SIZE);
		view.setImageBitmap(BitmapFactory.decodeFile(imagePaths[position], options));
		view.setTag(imagePaths[position]);
		return view;
	}
}
