/*
 * Non-cancelable dialog with a message and a progress bar. For each phase, callers set a message
 * and maximum with setMessageAndMax and then report progress with setProgress. Both methods use
 * views looked up in onCreate, so the dialog must be created before they are called.
 */
package de.teldatix.android.eyeguidecf.activities.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.ProgressBar;
import android.widget.TextView;

import de.teldatix.android.eyeguidecf.eular2015.R;

public final class UpdateProgressDialog extends Dialog {

	ProgressBar progressBar;
	TextView messageText;

	public UpdateProgressDialog(final Context context) {
		super(context);
		setCancelable(false);
		setCanceledOnTouchOutside(false);
	}

	public synchronized void setProgress(final int progress) {
		// In indeterminate mode the argument is ignored, and the stored progress grows by one per
		// call.
		if (progressBar.isIndeterminate()) {
			progressBar.setProgress(progressBar.getProgress() + 1);
		} else {
			progressBar.setProgress(progress);
		}
	}

	public synchronized void setMessageAndMax(final String message, final int max) {

		messageText.setText(message);
		// A max of zero or less means the total is unknown. The bar turns indeterminate with a
		// scale of 100, and progress restarts at 0 in both cases.
		if (max <= 0) {
			progressBar.setIndeterminate(true);
			progressBar.setMax(100);
		} else {
			progressBar.setIndeterminate(false);
			progressBar.setMax(max);
		}

		progressBar.setProgress(0);
		progressBar.invalidate();
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setTitle(R.string.update_loading_title);
		setContentView(R.layout.dialog_update_progress);

		progressBar = (ProgressBar) findViewById(R.id.dialog_update_progress_bar);
		progressBar.setIndeterminate(false);

		messageText = (TextView) findViewById(R.id.dialog_update_progress_message_text);
		messageText.setText("");
	}

}
