/*
 * Decodes the image file at the given path off the main thread. When decoding succeeds, it stores
 * the drawable in the shared cache under that path and has the adapter redraw its rows, which can
 * then find the image in the cache. A file that can't be decoded leaves both the cache and the
 * list untouched.
 */
package de.teldatix.android.eyeguidecf.util.task;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.widget.BaseAdapter;

import java.util.HashMap;

/**
 * Decodes an image file into the cache under its path, then refreshes the list.
 */
public class DrawableLoadTask extends AsyncTask<String, Void, Drawable> {

	private final Context context;
	private final BaseAdapter adapter;
	private final HashMap cache;
	private String path;

	public DrawableLoadTask(Context context, BaseAdapter adapter, HashMap cache) {
		this.context = context;
		this.adapter = adapter;
		this.cache = cache;
	}

	@Override
	protected Drawable doInBackground(String... params) {
		// The path is kept in a field because onPostExecute puts the result under it. Only the
		// first parameter is used.
		path = params[0];
		android.graphics.Bitmap bitmap = android.graphics.BitmapFactory.decodeFile(path);
		return bitmap == null ? null : new BitmapDrawable(context.getResources(), bitmap);
	}

	@Override
	protected void onPostExecute(Drawable drawable) {
		if (drawable != null) {
			cache.put(path, drawable);
			adapter.notifyDataSetChanged();
		}
	}
}
