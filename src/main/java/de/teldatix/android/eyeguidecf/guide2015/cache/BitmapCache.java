/*
 * An LRU cache of decoded bitmaps keyed by absolute file path, with its budget counted in
 * kilobytes. Callers read it with getBitmap, and on a miss call loadAsync, which decodes the file
 * in the background and runs the callback once the bitmap is in the cache.
 */
package de.teldatix.android.eyeguidecf.guide2015.cache;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import de.teldatix.android.eyeguidecf.EyeGuideCFApp;

import java.io.File;

public final class BitmapCache extends LruCache<String, Bitmap>
{
	public BitmapCache(int capacity)
	{
		// A capacity of zero or less picks a sixth of the heap limit in KB; a 192 MB limit gives
		// 196608 / 6 = 32768 KB.
		super(capacity <= 0 ? ((int)(Runtime.getRuntime().maxMemory()/1024))/6 : capacity);
	}
	
	protected int computeSize(String key, Bitmap value)
	{
		// This assumes 4 bytes per pixel, counted in KB to match the capacity; a 100x100 bitmap
		// costs 40000 / 1024 = 39.
		return value.getHeight() * value.getWidth() * 4 / 1024;
	}

	public Bitmap getBitmap(File file)
	{
		return get(file.getAbsolutePath());
	}
	
	public void loadAsync(File file, Runnable runnable)
	{
		// The cache is passed as both the owner and the cache argument; results are stored under
		// the same absolute-path key that getBitmap reads.
		EyeGuideCFApp.getInstance().executeTask(new BitmapLoadTask(this, this, file, runnable), null);
	}
	
	@Override
	protected int sizeOf(String key, Bitmap value)
	{
		return computeSize(key, value);
	}
}
