/*
 * Assembles one horizontal row in code, without a layout file: an optional fixed-size image, then
 * a vertical stack with one TextView per line. The setters only store state, and build reads it,
 * so setters must run before build, and later setters replace earlier ones. The container supplies
 * only the context; the row is not added to it here.
 */
package de.teldatix.android.eyeguidecf.util;

import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;

/**
 * Builds a row of a detail screen: an image on the left and lines of text, or a person's name
 * made of title, first and last name. The caller adds the row to its container.
 */
public class DetailRowBuilder {

	private static final int IMAGE_DIP = 48;
	private static final int PADDING_DIP = 8;

	private final LayoutInflater inflater;
	private final ViewGroup container;
	private final Resources resources;
	/**
	 * Starts empty, so build without setLines gives a row with no text.
	 */
	private String[] lines = new String[0];
	private File imageFile;
	private int imageResource;

	public DetailRowBuilder(LayoutInflater inflater, ViewGroup container, Resources resources) {
		this.inflater = inflater;
		this.container = container;
		this.resources = resources;
	}

	public void setLines(String[] lines) {
		this.lines = lines;
	}

	/** One line: "title first last", leaving out empty parts. */
	public void setNameParts(String firstName, String lastName, String title) {
		StringBuilder name = new StringBuilder();
		// Blank parts are skipped without extra spaces: title "Dr.", first null, last "B" gives
		// "Dr. B".
		for (String part : new String[] { title, firstName, lastName }) {
			if (!TextUtils.isEmpty(part)) {
				if (name.length() > 0) {
					name.append(' ');
				}
				name.append(part);
			}
		}
		lines = new String[] { name.toString() };
	}

	public void setImage(File file) {
		imageFile = file;
		// File and resource exclude each other; the last setter called decides the image.
		imageResource = 0;
	}

	public void setImageResource(int resource) {
		imageResource = resource;
		imageFile = null;
	}

	public View build() {
		int padding = dip(PADDING_DIP);
		LinearLayout row = new LinearLayout(container.getContext());
		row.setOrientation(LinearLayout.HORIZONTAL);
		row.setGravity(Gravity.CENTER_VERTICAL);
		row.setPadding(padding, padding, padding, padding);
		row.setClickable(true);
		ImageView image = new ImageView(container.getContext());
		image.setLayoutParams(new LinearLayout.LayoutParams(dip(IMAGE_DIP), dip(IMAGE_DIP)));
		image.setScaleType(ImageView.ScaleType.FIT_CENTER);
		// A resource wins; a file is used only if it exists as a regular file.
		if (imageResource != 0) {
			image.setImageResource(imageResource);
		} else if (imageFile != null && imageFile.isFile()) {
			image.setImageBitmap(BitmapFactory.decodeFile(imageFile.getAbsolutePath()));
		} else {
			// Without an image the view is hidden, so the text starts at the row's left padding.
			image.setVisibility(View.GONE);
		}
		row.addView(image);
		LinearLayout text = new LinearLayout(container.getContext());
		text.setOrientation(LinearLayout.VERTICAL);
		text.setPadding(padding, 0, 0, 0);
		for (String line : lines) {
			TextView view = new TextView(container.getContext());
			view.setText(line);
			text.addView(view);
		}
		// Width 0 with weight 1 lets the text take all space left beside the image.
		row.addView(text, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		return row;
	}

	private int dip(int value) {
		// Converts density-independent pixels for this screen, rounded: 48 dip at density 2.0 is
		// 96 px.
		return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, resources.getDisplayMetrics()));
	}
}
