/*
 * Loads the image at the view's imagePath into a bitmap that fits the view's width and height,
 * then shows it on the view. It looks for a pre-scaled file first and falls back to the original
 * file. It checks the app's bitmap cache under a key built from the file name and view size, and
 * decodes the file only on a miss. It then picks a scale factor from the view's ScaleType, crops
 * the excess pixels according to the view's alignments, and scales the result. The view's fields
 * serve as both input and output: bitmap, cacheKey and loaded are written back to it.
 */
package de.teldatix.android.eyeguidecf.views;

import android.graphics.Bitmap;

import de.teldatix.android.eyeguidecf.EyeGuideCFApp;
import de.teldatix.android.eyeguidecf.Logger;
import de.teldatix.android.eyeguidecf.util.AppUtils;

import common.util.text.EmptyChecks;

import java.io.File;

class BackgroundLoader implements Runnable {

	/**
	 * Supplies imagePath, width, height, scaleType and the alignments, and receives bitmap,
	 * cacheKey and loaded.
	 */
	final BackloadView view;

	BackgroundLoader(BackloadView backloadView) {
		this.view = backloadView;
	}

	@Override
	public void run ()
	{
	    if (BackloadView.debug) Logger.logInfo("backloader " + (System.currentTimeMillis() - view.startTime));
		// This value stays 1.0 only if the switch below matches no case.
		float scale = 1.0f;

		// Nothing is loaded when the path is empty, and the view is left as it was.
		if (EmptyChecks.isEmpty(view.imagePath)) {
			if (BackloadView.debug) Logger.logInfo(getClass().getSimpleName() + " setBackground imagePath empty");
			return;
		}
		
		// A view without a size has nothing to scale to, so the method returns without loading and
		// loaded stays unset.
		if (view.height < 1 || view.width < 1) {
			return;
		}

		// A copy of the image already scaled to the view width is preferred; the original file is
		// used only when no such copy is found.
		File file = AppUtils.getScaledImageFile(view.imagePath, view.width);

		if (file == null)
			file = AppUtils.getExistingFile(view.imagePath);

		if (BackloadView.debug) Logger.logInfo("get bgfile " + (System.currentTimeMillis() - view.startTime));

		if (file == null) {
			if (BackloadView.debug) Logger.logInfo("bgFile null, return");
			return;
		}
		// cache
		view.cacheKey = file.getName() + "_" + view.width + "_" + view.height;
		// Because the key holds the size, the same file shown at another size gets its own entry,
		// e.g. "a.jpg_800_600" versus "a.jpg_400_300".
		view.bitmap = EyeGuideCFApp.getInstance().getBitmap(view.cacheKey);

        if (BackloadView.debug) Logger.logInfo("get bitmap from cache " + (System.currentTimeMillis() - view.startTime));

		if (view.bitmap == null) {
			view.bitmap = AppUtils.loadBitmap(file, null);
            if (BackloadView.debug) Logger.logInfo("get new bitmap " + (System.currentTimeMillis() - view.startTime));
            
		} else {
		    if (BackloadView.debug) Logger.logInfo(getClass().getSimpleName() + " get bitmap cached");
		}

		// Reached when both the cache and decoding gave no bitmap.
		if (view.bitmap == null) {
		    if (BackloadView.debug) Logger.logInfo(getClass().getSimpleName() + " setBackground failed: bitmap null");
			return;
		}

		 if (BackloadView.debug) Logger.logInfo("viewWidth " + view.width + " viewHeight " + view.height);
		// Example: a view of 800x600 with a bitmap of 1600x900 gives scaleWidth 0.5 and
		// scaleHeight about 0.667.
		float scaleWidth = (float) view.width / view.bitmap.getWidth();
		float scaleHeight = (float) view.height / view.bitmap.getHeight();

		// Resolved for this load only, so CROP_AUTO is worked out again for a new view size.
		ScaleType scaleType = view.scaleType;
		// FIT_XY and FIT_COMPLETE take the smaller factor so the whole image fits. CROP_AUTO takes
		// the larger factor so the image covers the view. With the example above that is 0.5
		// versus 0.667.
		switch (scaleType)
		{
		case FIT_XY:
		case FIT_COMPLETE:
			scale = Math.min(scaleWidth, scaleHeight);
			break;
		case CROP_AUTO:
			scale = Math.max(scaleWidth, scaleHeight);
			break;
		case FIT_X:
			scale = scaleWidth;
			break;
		case FIT_Y:
			scale = scaleHeight;
			break;

		default:
			break;
		}

		// CROP_AUTO becomes FIT_Y or FIT_X for this load. Equal factors resolve to FIT_Y because
		// that check comes first.
		if (scaleType == ScaleType.CROP_AUTO && scale == scaleHeight)
			scaleType = ScaleType.FIT_Y;
		if (scaleType == ScaleType.CROP_AUTO && scale == scaleWidth)
			scaleType = ScaleType.FIT_X;

        if (BackloadView.debug) Logger.logInfo("scale width " + scaleWidth + " scale height " + scaleHeight);

		// Counts the bitmap pixels left over beyond what the view shows at this scale. For
		// CROP_AUTO in the example, 600/0.667 is 900, so diffHeight is 0, and 800/0.667 is 1200,
		// so diffWidth is 1600-1200 = 400.
		int diffHeight = view.bitmap.getHeight() - Math.round((float) view.height / scale);
		int diffWidth = view.bitmap.getWidth() - Math.round((float) view.width / scale);
        if (BackloadView.debug) Logger.logInfo("diff width " + diffWidth + " diff height " + diffHeight);

		// A negative excess means the image is smaller than the view at this scale, as
		// FIT_COMPLETE gives with 800/0.5 = 1600 against a height of 900. It is clamped to 0 so
		// the crop below never asks for more pixels than the bitmap has.
		diffHeight = Math.max(0, diffHeight);
		diffWidth = Math.max(0, diffWidth);

		try
		{
            if (BackloadView.debug) Logger.logInfo("crop and scale bitmap " + (System.currentTimeMillis() - view.startTime));

			float xAlignment = 0.5f;
			switch (view.horizontalAlignment) {
			case START_X:
				xAlignment = 0;
				break;
			case CENTER_X:
				xAlignment = 0.5f;
				break;
			case END_X:
				xAlignment = 1.0f;
				break;
			default:
				break;
			}

			float yAlignment = 0.5f;
			switch (view.verticalAlignment) {
			case START_Y:
				yAlignment = 0;
				break;
			case CENTER_Y:
				yAlignment = 0.5f;
				break;
			case END_Y:
				yAlignment = 1.0f;
				break;
			default:
				break;
			}

			// The alignment picks how much of the excess is cut from the start. CENTER_X with
			// diffWidth 400 gives offsetx 200, so the crop keeps columns 200 to 1399.
			int offsetx = Math.round(xAlignment * diffWidth);
			int offsety = Math.round(yAlignment * diffHeight);

			if (BackloadView.debug) Logger.logInfo("offsetX " + offsetx + " offsetY " + offsety);
            Logger.logInfo("bitmap width " + view.bitmap.getWidth() + " bitmap height " + view.bitmap.getHeight());

			switch (scaleType)
			{
			case FIT_XY:
				// Stretches the bitmap to exactly the view size, whatever the computed scale is.
				view.bitmap = Bitmap.createScaledBitmap(view.bitmap, view.width, view.height, true);
				break;
			case FIT_Y:
				// The crop keeps the visible part. Scaling then sets the height to the view
				// height, and the width becomes round(1200*0.667) = 800.
				view.bitmap = Bitmap.createBitmap(view.bitmap, offsetx, offsety, view.bitmap.getWidth() - diffWidth, view.bitmap.getHeight() - diffHeight);
                Logger.logInfo("bitmap width " + view.bitmap.getWidth() + " bitmap height " + view.bitmap.getHeight());

				view.bitmap = Bitmap.createScaledBitmap(view.bitmap, Math.round(view.bitmap.getWidth() * scale), view.height, true);
				break;
			case FIT_X:
				view.bitmap = Bitmap.createBitmap(view.bitmap, offsetx, offsety, view.bitmap.getWidth() - diffWidth, view.bitmap.getHeight() - diffHeight);
                Logger.logInfo("bitmap width " + view.bitmap.getWidth() + " bitmap height " + view.bitmap.getHeight());
				// The width is forced to the view width and the height follows the factor, so the
				// height can differ from the view height.
				view.bitmap = Bitmap.createScaledBitmap(view.bitmap, view.width, Math.round(view.bitmap.getHeight() * scale), true);
				break;
			case FIT_COMPLETE:
				// Keeps the aspect ratio without cropping, so in the example the result is
				// 800x450, no larger than the view.
				view.bitmap = Bitmap.createScaledBitmap(view.bitmap, Math.round(view.bitmap.getWidth() * scale), Math.round(view.bitmap.getHeight() * scale), true);
				break;

			default:
				break;
			}

			Logger.logInfo("bitmap width " + view.bitmap.getWidth() + " bitmap height " + view.bitmap.getHeight());

		}
		catch (OutOfMemoryError e) {
		    if (BackloadView.debug) Logger.logWarning(getClass().getSimpleName() + " OUT OF MEMORY ERROR");
		    // The bitmap is dropped so that nothing is shown or cached. Other exceptions leave the
		    // last assigned bitmap in place, and that bitmap is still shown and cached below.
		    view.bitmap = null;
		}
		catch (Exception e)
		{
		    if (BackloadView.debug) Logger.logException(e);
		}

		// The fitted bitmap, not the decoded file, is what gets cached, so a later cache hit with
		// the same key starts from the fitted result. Loaded is set only when a bitmap was
		// actually shown.
		if (view.bitmap != null) {
			view.setImageBitmap(view.bitmap);
			EyeGuideCFApp.getInstance().cacheBitmap(view.cacheKey, view.bitmap);
			if (BackloadView.debug) Logger.logInfo("set Background end " + (System.currentTimeMillis() - view.startTime));
			view.loaded = true;
		}
	}
}
