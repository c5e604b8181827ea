/*
 * An AsyncTask that decodes one image file on a worker thread and, back on the UI thread, stores
 * the bitmap in a BitmapCache and runs an optional callback. Decode failures are logged and end
 * the task quietly.
 */
package de.teldatix.android.eyeguidecf.guide2015.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import de.teldatix.android.eyeguidecf.Logger;

import java.io.File;

final class BitmapLoadTask extends AsyncTask<Object, Void, Bitmap>
{
	final BitmapCache owner;
	final BitmapCache cache;
	final File file;
	final Runnable callback;
	
	public BitmapLoadTask(BitmapCache owner, BitmapCache cache, File file, Runnable callback)
	{
		this.owner = owner;
		this.cache = cache;
		this.file = file;
		this.callback = callback;
	}
	
	protected Bitmap decodeInBackground(Object... params)
	{
		Bitmap bmp = null;
		
		try
		{
			// Runs inside doInBackground, so decoding stays off the UI thread. A file that cannot
			// be decoded yields null rather than an exception.
			bmp = BitmapFactory.decodeFile(file.getAbsolutePath());
		}
		catch(Exception e)
		{
			// The exception is logged, not rethrown, so bmp stays null and deliverResult skips
			// this file.
			Logger.logException(e);
		}
		
		return bmp;
	}

	protected void deliverResult(Bitmap result)
	{
		// A null result puts nothing in the cache and does not run the callback, so callers get no
		// signal that the load failed.
		if(result != null)
		{
			// The key must match BitmapCache.getBitmap's lookup, which also uses the absolute
			// path.
			cache.put(file.getAbsolutePath(), result);
			if(callback != null)
				callback.run();
		}
	}
	
	@Override
	protected Bitmap doInBackground(Object... params)
	{
		return decodeInBackground(params);
	}
	
	@Override
	protected void onPostExecute(Bitmap result)
	{
		deliverResult(result);
	}
}
