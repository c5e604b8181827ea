/*
 * Shows a JPG or PNG file as a still image, or a GIF file as a frame-by-frame animation.
 * setImageFile resets earlier state, picks a loader by file extension and stores the result in a
 * BitmapFrame. For GIFs, showNextFrame draws the current decoder frame and reposts
 * animationRunnable on the handler after that frame's delay. onVisibilityChanged resumes or stops
 * this loop, and detaching from the window releases everything. scaleBitmap is a hook for
 * subclasses and returns null here.
 */
package de.teldatix.android.eyeguidecf.views;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import de.teldatix.android.eyeguidecf.Logger;
import de.teldatix.android.eyeguidecf.StorageManager;
import de.teldatix.android.eyeguidecf.util.GifDecoder;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

public class AnimatedFileImageView
    extends ImageView
{

    /**
     * Set by each loader and cleared to NONE by reset; it decides how frames are fetched and
     * whether the original bitmap may be recycled.
     */
    private DisplayMode mode;
    private GifDecoder gifDecoder;
    private BitmapFrame frame;
    /**
     * Last known visibility, kept so that onVisibilityChanged only acts on real changes and
     * loadAnimatedGif can tell whether to start drawing.
     */
    private int visibility;
    private Handler handler;
    private FrameRunnable animationRunnable;

    public AnimatedFileImageView(Context context)
    {
        super(context);
        init();
    }

    public AnimatedFileImageView(Context context, AttributeSet attributeset)
    {
        this(context, attributeset, 0);
    }

    public AnimatedFileImageView(Context context, AttributeSet attributeset, int i)
    {
        super(context, attributeset, i);
        init();
    }

    private Bitmap decodeBitmap(InputStream inputstream)
    {
        // inScaled false keeps the decoded bitmap at the file's own pixel size, with no density
        // scaling.
        android.graphics.BitmapFactory.Options options = new android.graphics.BitmapFactory.Options();
        options.inInputShareable = true;
        options.inPurgeable = true;
        options.inDither = false;
        options.inScaled = false;

        // Returns null if decoding throws, so callers must check for null.
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeStream(inputstream, null, options);
        } catch(Exception e) {
            Logger.logException(e);
        }
        return bitmap;
    }

    private InputStream openStream(File file)
    {
        // Null when the file cannot be opened; the exception is only logged.
        InputStream inputStream = null;
        try
        {
            inputStream = new BufferedInputStream(new FileInputStream(file));
        }
        catch (Exception e)
        {
            Logger.logException(e);
        }
        return inputStream;
    }

    private void init()
    {
        gifDecoder = null;
        handler = new Handler();
        animationRunnable = new FrameRunnable(this, this);
        mode = DisplayMode.NONE;
        visibility = getVisibility();
        frame = null;
        setDrawingCacheEnabled(false);
    }

    private void releaseFrame()
    {
        if(frame != null)
        {
            // The image is detached from the view before any bitmap is recycled, so the view never
            // draws a recycled bitmap.
            setImageBitmap(null);
            if(frame.scaled != null)
            {
                frame.scaled.recycle();
                frame.scaled = null;
            }
            // GIF frames belong to the decoder and are not recycled here
            if(frame.original != null && mode != DisplayMode.ANIMATED_GIF)
            {
                frame.original.recycle();
            }
            frame = null;
        }
    }

    private boolean loadStaticImage(File file)
    {
        boolean flag = false;
        InputStream inputstream = openStream(file);
        if (inputstream != null) {
            Bitmap bitmap = decodeBitmap(inputstream);
            try {
                inputstream.close();
            } catch (Exception e) {
                Logger.logException(e);
            }
            if (bitmap == null) {
            } else {
                // A decode that yields null leaves mode as NONE and the method returns false.
                mode = DisplayMode.STATIC_IMAGE;
                setBackgroundColor(0xff000000);
                frame = new BitmapFrame(this, bitmap, scaleBitmap(bitmap));
                setImageBitmap(frame.getBitmap());
                flag = true;
                return true;
            }
        } else {
            return false;
        }

        return flag;
    }

    final void showNextFrame()
    {
        // The previous frame is released before the decoder advances, so each step holds only one
        // scaled copy.
        releaseFrame();
        advanceFrame();
        Bitmap bitmap = getNextAnimationFrame();
        frame = new BitmapFrame(this, bitmap, scaleBitmap(bitmap));
        setBackgroundColor(0xff000000);
        setImageBitmap(frame.getBitmap());
        // A GIF with a single frame is drawn once and never scheduled again.
        if(getAnimationFrameCount() > 1)
        {
            handler.postDelayed(animationRunnable, getNextAnimationFrameDuration());
        }
    }

    private boolean loadAnimatedGif(File file)
    {
        boolean flag = false;

        InputStream inputstream = openStream(file);

        if (inputstream != null) {
            gifDecoder = new GifDecoder();

            // Any non-zero status from read counts as failure. gifDecoder stays set, but mode
            // stays NONE, so the frame getters ignore it.
            if(gifDecoder.read(inputstream, 0) != 0)
                return flag;
            mode = DisplayMode.ANIMATED_GIF;
            // 0 is View.VISIBLE; a hidden view defers the first frame until onVisibilityChanged
            // reports it visible.
            if(visibility == 0)
                 showNextFrame();
            flag = true;
        }
        return flag;
    }

    private void stopAnimation()
    {
        handler.removeCallbacks(animationRunnable);
    }

    private void reset()
    {
        // Pending frame callbacks are removed first, so none can fire against a decoder that is
        // being cleared.
        stopAnimation();
        releaseFrame();
        if(gifDecoder != null)
        {
            gifDecoder.clear();
            gifDecoder = null;
            if (frame!=null) {
                frame.original = null;
            }
        }
        mode = DisplayMode.NONE;
    }

    protected final void advanceFrame()
    {
        if(mode == DisplayMode.ANIMATED_GIF) {
            if (gifDecoder != null) {
                gifDecoder.advance();
            }
        }
    }

    /**
     * Subclasses return a resized copy or null; this base version never scales.
     */
    protected Bitmap scaleBitmap(Bitmap bitmap)
    {
            return null;
    }

    public final boolean setImageFile(File file)
    {
        // Visibility is read before loading because loadAnimatedGif uses it to decide whether to
        // draw at once.
        visibility = getVisibility();
        reset();

        // The extension is compared in lower case, so "PNG" loads like "png", while names such as
        // "jpeg" are rejected.
        String ext = StorageManager.INSTANCE.getExtension(file).toLowerCase();
        if(ext.equals("jpg") || ext.equals("png"))
        {
            return loadStaticImage(file);
        } else if(ext.equals("gif"))
        {
            return loadAnimatedGif(file);
        } else
        {
            Logger.logFrom(getClass(), "Invalid file extension.");
            return false;
        }
    }

    /**
     * Total GIF play time as the sum of all frame delays, e.g. delays 100, 100 and 200 give 400.
     * Returns -1 for still images, single-frame GIFs or no decoder.
     */
    public long getAnimationDuration()
    {
        if(mode == DisplayMode.ANIMATED_GIF && gifDecoder != null)
        {
            if(gifDecoder.getFrameCount() > 1)
            {
                long l = 0L;
                for(int i2 = 0; i2 < gifDecoder.getFrameCount(); i2++)
                {
                    l += gifDecoder.getDelay(i2);
                }

                return l;
            } else
            {
                return -1L;
            }
        } else
        {
            return -1L;
        }
    }

    /**
     * Non-GIF modes report one frame, which keeps showNextFrame from scheduling.
     */
    protected final int getAnimationFrameCount()
    {
        if(mode == DisplayMode.ANIMATED_GIF)
        {
            if(gifDecoder != null)
            {
                return gifDecoder.getFrameCount();
            } else
            {
                return 1;
            }
        } else
        {
            return 1;
        }
    }

    protected final Configuration getConfiguration()
    {
        return getContext().getResources().getConfiguration();
    }

    protected final DisplayMetrics getDisplayMetrics()
    {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        WindowManager windowmanager = (WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = windowmanager.getDefaultDisplay();
        display.getMetrics(displaymetrics);
        return displaymetrics;
    }

    protected final Bitmap getNextAnimationFrame()
    {
        if(mode == DisplayMode.ANIMATED_GIF)
        {
            if(gifDecoder != null)
            {
                return gifDecoder.getNextFrame();
            }
        }
        return null;
    }

    protected final long getNextAnimationFrameDuration()
    {
        if(mode == DisplayMode.ANIMATED_GIF)
        {
            if(gifDecoder != null)
            {
                return gifDecoder.getNextDelay();
            }
        }
        return -1L;
    }

    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        // Stops the callback loop and frees bitmaps and decoder once the view leaves the window.
        reset();
    }

    protected void onVisibilityChanged(View view, int i)
    {
        super.onVisibilityChanged(view, i);
        if(visibility != i)
        {
            visibility = i;
            // The cases match View.VISIBLE (0), INVISIBLE (4) and GONE (8); showing the view
            // restarts animation from the next frame, and hiding it only cancels the pending
            // callback.
            switch(i)
            {
                case 0:
                    if(mode == DisplayMode.ANIMATED_FILES || mode == DisplayMode.ANIMATED_GIF)
                    {
                        showNextFrame();
                        return;
                    }
                    break;

                case 4:
                case 8:
                    if(mode == DisplayMode.ANIMATED_FILES || mode == DisplayMode.ANIMATED_GIF)
                    {
                        stopAnimation();
                        return;
                    }
                    break;
            }
        }
    }
}
