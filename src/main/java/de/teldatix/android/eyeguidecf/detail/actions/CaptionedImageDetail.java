/*
 * Base for detail screens that show a list of images with optional captions. Subclasses supply one
 * pipe-separated string of image paths and one of captions, plus a way to turn each path into a
 * file. addCaptionedImages splits both strings, pairs them by position and builds one inflated
 * image-and-caption view per file inside captionContainer.
 */
package de.teldatix.android.eyeguidecf.detail.actions;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.teldatix.android.eyeguidecf.eular2015.R;

import java.io.File;

public abstract class CaptionedImageDetail extends AbstractDetailFragment {

    protected LinearLayout captionContainer;

    protected void addCaptionedImages() {
        String imagePaths = getImagePaths();
        if (TextUtils.isEmpty(imagePaths)) {
            return;
        }
        String[] paths = imagePaths.split("\\|");
        String captionText = getImageCaptions();
        // The split limit keeps extra captions with the last image, e.g. paths "a|b" and captions
        // "x|y|z" give captions "x" and "y|z"; missing captions become null.
        String[] captions = captionText != null ? captionText.split("\\|", paths.length)
                : null;

        // Images are added only when the child count differs from the path count, so a repeat call
        // after all were added does nothing. Otherwise the images shown so far are replaced.
        if (captionContainer.getChildCount() != paths.length) {
            captionContainer.removeAllViews();
            for (int img = 0; img < paths.length; img++) {
                File imageFile = getImageFile(paths[img]);
                String caption = captionText != null && img < captions.length ? captions[img]
                        : null;
                // Paths without a file are skipped. This leaves fewer children than paths, so the
                // next call clears and rebuilds the list.
                if (imageFile != null) {
                    addImageCaption(imageFile, caption);
                }

            }
        }

    }

    abstract File getImageFile(String path);

    abstract String getImageCaptions();

    abstract String getImagePaths();

    /**
     * If the file cannot be decoded the image stays empty; an empty caption hides the caption
     * view.
     */
    protected void addImageCaption(File imageFile, String caption) {
        View imageContainer = getActivity().getLayoutInflater()
                .inflate(R.layout.image_caption, captionContainer, false);
        ImageView image = (ImageView) imageContainer.findViewById(R.id.image_caption_image);

        Bitmap bitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath());
        if (bitmap != null)
            image.setImageBitmap(bitmap);
        TextView captionView = (TextView) imageContainer
                .findViewById(R.id.image_caption_text);
        if (!TextUtils.isEmpty(caption)) {
            captionView.setText(caption);
        } else {
            captionView.setVisibility(View.GONE);
        }
        captionContainer.addView(imageContainer);

    }

}
