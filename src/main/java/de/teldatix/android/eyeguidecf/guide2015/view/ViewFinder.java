/*
 * Static helpers that find a child by id with findViewById, cast it to the expected widget and, in
 * the With variants, attach a listener before returning it. A missing id yields null, which makes
 * the attach variants throw NullPointerException. A child of another type throws
 * ClassCastException.
 */
package de.teldatix.android.eyeguidecf.guide2015.view;

import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class ViewFinder {

	public static View findView(View v, int resourceId) {
		return v.findViewById(resourceId);
	}

	public static Button findButtonWithClick(View v, int resourceId, View.OnClickListener listener) {
		Button b = findButton(v, resourceId);
		b.setOnClickListener(listener);
		return b;
	}

	public static CheckBox findCheckBoxWithListener(View v, int resourceId,
			CompoundButton.OnCheckedChangeListener listener) {
		CheckBox cb = findCheckBox(v, resourceId);
		cb.setOnCheckedChangeListener(listener);
		return cb;
	}
	
	public static EditText findEditTextWithWatcher(View v, int resourceId,
			TextWatcher watcher){
		// addTextChangedListener adds rather than replaces, so calling this twice on one field
		// registers the watcher twice. The click and checked-change setters replace any earlier
		// listener.
		EditText et = (EditText) findView(v, resourceId);
		et.addTextChangedListener(watcher);
		return et;
	}

	public static ImageView findImageView(View v, int resourceId) {
		return (ImageView) findView(v, resourceId);
	}

	public static TextView findTextView(View v, int resourceId) {
		return (TextView) findView(v, resourceId);
	}

	public static LinearLayout findLinearLayout(View v, int resourceId) {
		return (LinearLayout) findView(v, resourceId);
	}

	public static CheckBox findCheckBox(View v, int resourceId) {
		return (CheckBox) findView(v, resourceId);
	}

	public static Button findButton(View v, int resourceId) {
		return (Button) findView(v, resourceId);
	}

}
