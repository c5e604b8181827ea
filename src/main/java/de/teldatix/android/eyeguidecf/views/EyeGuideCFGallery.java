/*
 * A Gallery whose items carry an image file path as their view tag. A long press opens a dialog of
 * options whose choice is handled by GalleryMenuListener, which may lead to shareImage or
 * loadImage. Setting an adapter informs an optional DataChangedListener.
 */
package de.teldatix.android.eyeguidecf.views;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Gallery;
import android.widget.SpinnerAdapter;

import java.io.File;

public class EyeGuideCFGallery
    extends Gallery
{

    private DataChangedListener listener;

    public EyeGuideCFGallery(Context context)
    {
        super(context);
        listener = null;
    }

    public EyeGuideCFGallery(Context context, AttributeSet attributeset)
    {
        super(context, attributeset);
        listener = null;
    }

    public EyeGuideCFGallery(Context context, AttributeSet attributeset, int i)
    {
        super(context, attributeset, i);
        listener = null;
    }

    private void notifyDataChanged()
    {
        if(listener != null)
        {
            listener.onDataChanged();
        }
    }

    final void shareImage(View view)
    {
        if(view.getTag() == null) { return; }
        File file = new File((String)view.getTag());
        Intent intent = new Intent("android.intent.action.SEND");
        intent.setType("image/*");
        intent.putExtra("android.intent.extra.STREAM", Uri.fromFile(file));
        getContext().startActivity(Intent.createChooser(intent, getContext().getString(de.teldatix.android.eyeguidecf.eular2015.R.string.notes_share_image)));
    }

    final void loadImage(View view)
    {
        String tag = null;
        // Only String tags are accepted; loading runs in ImageLoadTask with the path as its one
        // argument.
        if(view.getTag() == null || !(view.getTag() instanceof String)) { return; }
        tag = (String)view.getTag();
        (new ImageLoadTask(this)).execute(new String[] {
            tag
        });
    }

    public void onLongPress(MotionEvent motionevent)
    {
        // The dialog is shown after the gallery's own long-press handling.
        super.onLongPress(motionevent);
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(de.teldatix.android.eyeguidecf.eular2015.R.string.choose_general);
        builder.setItems(de.teldatix.android.eyeguidecf.eular2015.R.array.galleryLongClickOptions, new GalleryMenuListener(this));
        AlertDialog alertdialog = builder.create();
        alertdialog.show();
    }

    public void setAdapter(SpinnerAdapter spinneradapter)
    {
        super.setAdapter(spinneradapter);
        // The listener is called after the new adapter is in place, so it sees the new data.
        notifyDataChanged();
    }

    public void setOnDataChangedListener(DataChangedListener datachangedlistener)
    {
        listener = datachangedlistener;
    }
}
