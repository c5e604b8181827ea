/*
 * Loads a drawable resource off the main thread and stores it in the shared cache under the id
 * written as a decimal string. It then has the adapter redraw so rows can pick the drawable up
 * from the cache.
 */
package de.teldatix.android.eyeguidecf.util.task;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.widget.BaseAdapter;

import java.util.HashMap;

/**
 * Loads a drawable resource into the cache under its id in decimal, then refreshes the list.
 */
public class ResourceDrawableTask extends AsyncTask<Integer, Void, Drawable> {

	private final Context context;
	private final BaseAdapter adapter;
	private final HashMap cache;
	private int id;

	public ResourceDrawableTask(Context context, BaseAdapter adapter, HashMap cache) {
		this.context = context;
		this.adapter = adapter;
		this.cache = cache;
	}

	@Override
	protected Drawable doInBackground(Integer... params) {
		id = params[0];
		return context.getResources().getDrawable(id);
	}

	@Override
	protected void onPostExecute(Drawable drawable) {
		if (drawable != null) {
			// Lookups must use the same text form of the id: id 42 is stored under "42", not under
			// the Integer 42.
			cache.put(Integer.toString(id), drawable);
			adapter.notifyDataSetChanged();
		}
	}
}
