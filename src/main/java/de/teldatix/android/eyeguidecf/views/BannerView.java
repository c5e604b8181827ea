/*
 * An animated image view for banners that fits each frame to the screen width and limits its
 * height to 66dp. setBanner looks up a banner file by id and either loads it or hides the view.
 */
package de.teldatix.android.eyeguidecf.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import de.teldatix.android.eyeguidecf.Logger;
import de.teldatix.android.eyeguidecf.tracking.DisplayImageManager;

import java.io.File;

public final class BannerView
    extends AnimatedFileImageView
{

    public BannerView(Context context)
    {
        super(context);
    }

    public BannerView(Context context, AttributeSet attributeset)
    {
        this(context, attributeset, 0);
    }

    public BannerView(Context context, AttributeSet attributeset, int i)
    {
        super(context, attributeset, i);
    }

    @Override
    protected Bitmap scaleBitmap(Bitmap bitmap)
    {

        DisplayMetrics metrics = getDisplayMetrics();
        // banner height is limited to 66dp
        float maxHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 66.0F, metrics);
        int scaledWidth = 0;
        int scaledHeight = 0;
        // The width is first stretched or shrunk to the full screen width, and the height follows
        // the same ratio.
        float scale = (float)metrics.widthPixels / (float)bitmap.getWidth();
        scaledWidth = metrics.widthPixels;
        scaledHeight = (int)((float)bitmap.getHeight() * scale);

        if(scaledWidth > metrics.widthPixels)
        {
            scale = (float)metrics.widthPixels / (float)scaledWidth;
            scaledWidth = metrics.widthPixels;
            scaledHeight = (int)((float)bitmap.getHeight() * scale);
        }

        // Too tall results are shrunk again, e.g. 1080px screen at density 3 gives max 198px. A
        // 540x100 bitmap becomes 1080x200, then 1069x198.
        if(scaledHeight > maxHeight)
        {
            scale = (float)maxHeight / (float)scaledHeight;
            scaledHeight = (int)maxHeight;
            scaledWidth = (int)((float)scaledWidth * scale);
        }

        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight, true);
        // Null tells the base class that no separate scaled copy exists, so only the original is
        // shown.
        if (scaled == bitmap) {
            return null;
        } else {
            return scaled;
        }
    }

    public void setBanner(int i)
    {

        File file = DisplayImageManager.getInstance().getBannerFile(Integer.valueOf(i));
        // A missing file hides the banner without taking up layout space.
        if (file == null) {
            Logger.logFrom(getClass(), "Banner file for id " + Integer.toString(i) + " not found. Banner disabled.");
            setVisibility(GONE);
        } else {
            setImageFile(file);
        }
    }
}
