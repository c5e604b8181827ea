/*
 * Common lifecycle for the app's activities. onCreate stores the display metrics in the app
 * object, may lock portrait, lets the subclass build its content, and only then configures the
 * action bar. The id of the visible dialog is kept in a static field, so every activity shares it:
 * onPrepareDialog sets it, the dismiss listener attached in onCreateDialog clears it, and cleanup
 * removes that dialog. Pause and resume reach the fragment hooks after the framework callbacks
 * have run.
 */
package de.teldatix.android.eyeguidecf.activities;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.Menu;
import android.view.MenuItem;

import de.teldatix.android.eyeguidecf.EyeGuideCFApp;
import de.teldatix.android.eyeguidecf.eular2015.R;
import de.teldatix.android.eyeguidecf.fragments.ActivityCallbacks;
import de.teldatix.android.eyeguidecf.util.CalendarHelper;
import de.teldatix.android.eyeguidecf.views.LocationSelectionDialog;

/**
 * Base of the app's activities: sets up the window and the display metrics, builds the content
 * in onCreateContent, routes dialogs through createDialog with the shared dialogs as fallback
 * (1 progress, 13 open a link, 15 my location, 16 nearest toilet), and routes the options menu to
 * onMenuCreated and onMenuItemClicked.
 */
public abstract class BaseActivity extends FragmentActivity {

	/** The dialog shown last, -1 when none is shown. */
	private static int shownDialogId = -1;

	/**
	 * Set only after onCreateContent returns, so it is still null during that call. It stays null
	 * when the window has no action bar.
	 */
	protected ActionBar actionBar;

	/**
	 * URI for the open-link dialog. onPrepareDialog writes it for id 13, and the yes button reads
	 * it when pressed.
	 */
	private String dialogUri;

	/** Forgets the shown dialog, after the content was (re)loaded. */
	public static void resetState() {
		shownDialogId = -1;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Done before onCreateContent so the content can rely on the current metrics.
		EyeGuideCFApp.getInstance().setDisplayMetrics(getResources().getDisplayMetrics());
		if (isRotationLocked()) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		onCreateContent(savedInstanceState);
		actionBar = getActionBar();
		if (actionBar != null) {
			actionBar.setDisplayShowTitleEnabled(isTitleShown());
			// The bar is hidden only when the subclass allows it and the configuration is
			// landscape when the activity is created.
			if (isFullScreenAllowed()
					&& getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				actionBar.hide();
			}
		}
	}

	/** Builds the activity's content. */
	protected abstract void onCreateContent(Bundle savedInstanceState);

	/** Whether the action bar shows the title. */
	protected boolean isTitleShown() {
		return true;
	}

	/** Whether the search key starts a search. */
	protected boolean isSearchEnabled() {
		return true;
	}

	/** Whether the action bar is hidden in landscape. */
	protected boolean isFullScreenAllowed() {
		return true;
	}

	/** Whether the activity stays in portrait. */
	protected boolean isRotationLocked() {
		return true;
	}

	@Override
	public boolean onSearchRequested() {
		// When search is disabled, the framework search is not started and false is returned.
		return isSearchEnabled() && super.onSearchRequested();
	}

	/** A dialog of the activity, or null for the shared ones. */
	protected Dialog createDialog(int id) {
		return null;
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Passes null args, so both entry points share the fallback dialogs and the dismiss
		// listener.
		return onCreateDialog(id, null);
	}

	@Override
	protected Dialog onCreateDialog(int id, Bundle args) {
		// A subclass dialog takes precedence, even for ids 1, 13, 15 and 16. Only null falls
		// through to the shared dialogs.
		Dialog dialog = createDialog(id);
		if (dialog == null) {
			switch (id) {
			case 1:
				ProgressDialog progress = new ProgressDialog(this);
				progress.setIndeterminate(true);
				progress.setCancelable(false);
				progress.setMessage(getString(R.string.loading_data_general));
				dialog = progress;
				break;
			case 13:
				// onPrepareDialog sets the message, together with dialogUri, each time the dialog
				// is shown.
				dialog = new AlertDialog.Builder(this).setTitle(R.string.app_name).setMessage("")
						.setPositiveButton(R.string.yes_text, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface d, int which) {
								openUrl(dialogUri);
							}
						}).setNegativeButton(R.string.no_text, null).create();
				break;
			case 15:
			case 16:
				// Id 16 always receives a Bundle, either the given args or an empty one, while id
				// 15 receives null.
				dialog = new LocationSelectionDialog(this, id == 16 ? (args != null ? args : new Bundle()) : null, this)
						.buildDialog();
				((LocationSelectionDialog) dialog).restoreLastLocation();
				break;
			default:
				// Unknown ids go to the framework, which may return null; in that case no listener
				// is attached.
				dialog = super.onCreateDialog(id, args);
				break;
			}
		}
		if (dialog != null) {
			// Attached to every created dialog, so dismissing any of them clears the shared id.
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface d) {
					shownDialogId = -1;
				}
			});
		}
		return dialog;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog, Bundle args) {
		super.onPrepareDialog(id, dialog, args);
		// Recorded for every prepared dialog, so getShownDialogId and cleanup also see subclass
		// dialogs.
		shownDialogId = id;
		if (id == 1 && dialog instanceof ProgressDialog) {
			// A missing args bundle or key falls back to the general loading text, so a reused
			// dialog does not keep an earlier message.
			String message = args != null ? args.getString("load_dialog_message") : null;
			((ProgressDialog) dialog).setMessage(message != null ? message : getString(R.string.loading_data_general));
		} else if (id == 13 && dialog instanceof AlertDialog) {
			dialogUri = args != null ? args.getString("uri") : null;
			((AlertDialog) dialog).setMessage(getString(R.string.open_url_text) + "\n" + dialogUri);
		}
	}

	/** The id of the dialog being shown, or -1. */
	public int getShownDialogId() {
		return shownDialogId;
	}

	/** Closes the dialog being shown. */
	protected void cleanup() {
		if (shownDialogId != -1) {
			// removeDialog discards the dialog, so the next showDialog with this id builds it
			// again through onCreateDialog.
			removeDialog(shownDialogId);
			shownDialogId = -1;
		}
	}

	/** Called when the user leaves the activity with the back key. */
	protected void cleanupOnExit() {
	}

	@Override
	public void onBackPressed() {
		// Runs before super, which finishes the activity when nothing else handles the back key.
		cleanupOnExit();
		super.onBackPressed();
	}

	/** Opens the URL in another app. */
	public void openUrl(String url) {
		CalendarHelper.openUrl(url, this);
	}

	/** Opens the app's screen for the URI, in the main screen. */
	public void openUri(Uri uri, boolean entityToLeft) {
		// Activities that implement ActivityCallbacks show the URI in one of their own fragments.
		// Other activities start EgcfFragmentActivity with ACTION_VIEW and the URI as data.
		if (this instanceof ActivityCallbacks) {
			((ActivityCallbacks) this).startFragment(uri, entityToLeft);
		} else {
			Intent intent = new Intent(Intent.ACTION_VIEW, uri, this, EgcfFragmentActivity.class);
			startActivity(intent);
		}
	}

	public FragmentManager getActiveFragmentManager() {
		return getSupportFragmentManager();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The default items are inflated before onMenuCreated so subclasses can change or add to
		// them. Returning true always shows the menu.
		getMenuInflater().inflate(R.menu.default_menu, menu);
		super.onCreateOptionsMenu(menu);
		onMenuCreated(menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The framework handling runs only when the subclass returns false.
		return onMenuItemClicked(item) || super.onOptionsItemSelected(item);
	}

	/** Told the options menu once it is created. */
	protected void onMenuCreated(Menu menu) {
	}

	/** Whether the activity handled the menu item. */
	protected boolean onMenuItemClicked(MenuItem item) {
		return false;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// In both onPause and onResume, the fragment hook runs after the framework callback.
		onFragmentPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		onFragmentResume();
	}

	/** Tells the screens that the activity pauses. */
	protected void onFragmentPause() {
	}

	/** Tells the screens that the activity resumes. */
	protected void onFragmentResume() {
	}
}
