/*
 * Drives app start-up, from content install through an optional app-version check and content
 * update to launching EgcfFragmentActivity. onStart takes a wake lock and calls startInstall. The
 * updater then calls back through UpdateCallback: onStep reports progress and onReady decides
 * whether a VersionCheckTask runs. onFeedsLoaded either shows the update dialog (id 20) or
 * continues. Every branch ends in continueStartup, which releases the wake lock and launches the
 * main screen, unless cleanupOnExit has cancelled the launch.
 */
package de.teldatix.android.eyeguidecf.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import de.teldatix.android.eyeguidecf.EyeGuideCFApp;
import de.teldatix.android.eyeguidecf.Logger;
import de.teldatix.android.eyeguidecf.activities.dialogs.MarketUpdateDialogFactory;
import de.teldatix.android.eyeguidecf.activities.dialogs.UpdateProgressDialog;
import de.teldatix.android.eyeguidecf.activities.dialogs.YesNoDialogFactory;
import de.teldatix.android.eyeguidecf.data.UpdateInterval;
import de.teldatix.android.eyeguidecf.eular2015.R;
import de.teldatix.android.eyeguidecf.tracking.PackInfo;
import de.teldatix.android.eyeguidecf.tracking.UpdateCallback;
import de.teldatix.android.eyeguidecf.tracking.UpdateKind;
import de.teldatix.android.eyeguidecf.util.AppUtils;

import java.util.List;

public final class StartActivity extends BaseActivity implements UpdateCallback {

	/**
	 * Set in onStart when the stored interval calls for a check; onReady reads it.
	 */
	private boolean updateCheckPending;
	private boolean needsStartup;
	ProgressBar progressBar;
	/**
	 * Tag and updates from onFeedsLoaded are kept here because showDialog(20) builds the dialog
	 * later, in createDialog.
	 */
	private String pendingUpdateTag;
	private List pendingUpdates;
	private PowerManager.WakeLock wakeLock;
	private long startTime;
	private boolean launchPending = false;
	private boolean launchCancelled = false;
	/**
	 * Pack and mode of the step shown last; onStep compares against them to tell a new pack from
	 * more progress on the same one.
	 */
	private UpdateKind currentDownloadMode;
	private PackInfo currentDownload;
	private UpdateProgressDialog updateDialog;

	/**
	 * Returns the progress text for the pack's type and whether it is downloading or updating.
	 * Pack types other than database, pictures and web get an empty message.
	 */
	private String getUpdateMessage(PackInfo pack, UpdateKind mode) {
		String message = "";
		switch (EyeGuideCFApp.getInstance().getContentUpdater().parsePackType(
				pack.getPackageName())) {
		case DATABASE:
			message = getString(mode == UpdateKind.DOWNLOAD ? R.string.update_downloading_db_text
					: R.string.update_updating_db_text);
			break;

		case PICTURES:
			message = getString(mode == UpdateKind.DOWNLOAD ? R.string.update_downloading_pictures_text
					: R.string.update_updating_pictures_text);
			break;

		case WEB:
			message = getString(mode == UpdateKind.DOWNLOAD ? R.string.update_downloading_web_text
					: R.string.update_updating_web_text);
			break;
		}
		return message;
	}

	/**
	 * Sums the sizes of all pending packs for the prompt. An empty tag gives the default text with
	 * the size in brackets; otherwise every "$(SIZE)" in the tag is replaced by the formatted
	 * size, and a download-now question follows on a new line.
	 */
	private Dialog createUpdateDialog(final String tag, final List updates) {
		long size = 0;
		for (PackInfo di : (List<PackInfo>) updates) {
			size += di.getSize();
		}
		final Dialog dlg;
		if (TextUtils.isEmpty(tag)) {
			dlg = YesNoDialogFactory
					.create(this,
							getString(R.string.update_available_text) + " ("
									+ AppUtils.formatFileSize(size) + ")",
							new UpdateConfirmListener(this, this, updates),
							new UpdateSkipListener(this, this));
		} else {
			final String text = tag.replace("$(SIZE)",
					AppUtils.formatFileSize(size));
			dlg = YesNoDialogFactory.create(this, text + "\n"
					+ getString(R.string.update_download_now),
					new UpdateConfirmListener(this, this, updates),
					new UpdateSkipListener(this, this));
		}
		return dlg;

	}

	/**
	 * The preference keyed "true" acts as a first-run marker. When it is absent, the method writes
	 * "false" under that key and reports true, so only the first call on a fresh install returns
	 * true.
	 */
	private boolean isFirstLaunch() {
		boolean first = false;
		String fl = EyeGuideCFApp.getInstance().getPreferenceOrDefault("true",
				null);
		if (fl == null) {
			EyeGuideCFApp.getInstance().setPreference("true", "false");
			first = true;
		}
		return first;
	}

	final void openPlayStore() {
		String packageName;
		try {
			PackageInfo pi = getPackageManager().getPackageInfo(
					getPackageName(), 0);
			packageName = pi.packageName;
		} catch (final PackageManager.NameNotFoundException e1) {
			Logger.logExceptionFrom(StartActivity.class, e1);
			return;
		}

		// Tries the store app's market scheme first, and falls back to the store's web page when
		// no activity handles that scheme.
		try {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri
					.parse("market://details?id=" + packageName)));
		} catch (final ActivityNotFoundException anf) {
			startActivity(new Intent(
					Intent.ACTION_VIEW,
					Uri.parse("http://play.google.com/store/apps/details?id="
							+ packageName)));
		}

	}

	private Dialog createConnectionDialog() {
		return MarketUpdateDialogFactory.create(this,
				new StartClickListener(this, this),
				new UpdateCancelListener(this, this));
	}

	private void launchMainActivity() {
		Intent launchIntent;
		final Uri data = getIntent().getData();
		launchIntent = new Intent(getApplicationContext(),
				EgcfFragmentActivity.class);

		// Incoming data is forwarded only when its scheme matches the app's scheme; otherwise the
		// main activity starts plainly.
		if (data != null
				&& data.getScheme().equals(
						EyeGuideCFApp.getInstance().uriSchema)) {
			launchIntent.setAction(Intent.ACTION_VIEW);
			launchIntent.setData(data);
		}
		launchIntent.putExtra("fade_in_center", "fade_in_center");

		startActivity(launchIntent);
		this.finish();
		overridePendingTransition(R.anim.fade_in_center,
				R.anim.slide_middle_to_bottom);
	}

	/**
	 * Returns at once after cleanupOnExit has set launchCancelled, so a callback that arrives late
	 * cannot launch the main screen.
	 */
	final void continueStartup() {
		if (launchCancelled)
			return;
		launchPending = false;
		// Example: when this runs 500 ms after onCreateContent, the elapsed time is below 2000, so
		// the thread sleeps a full 2000 ms, about 2500 ms in all. After 2000 ms or more, there is
		// no pause.
		if (System.currentTimeMillis() - startTime < 2000) {
			try {
				Thread.sleep(2000);
			} catch (final Exception e) {
				Logger.logException(e);
			}
		}
		cleanup();
		// The wake lock taken in onStart is released before leaving.
		if (wakeLock.isHeld()) {
			wakeLock.release();
		}
		launchMainActivity();
	}

	@Override
	protected void onCreateContent(final Bundle savedInstanceState) {

		overridePendingTransition(R.anim.slide_bottom_to_middle,
				R.anim.fade_out_center);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		setContentView(R.layout.start);
		progressBar = (ProgressBar) findViewById(R.id.start_progressbar);

		progressBar.setProgressDrawable(getResources().getDrawable(
				R.drawable.progress_drawable));
		progressBar.setVisibility(View.VISIBLE);
		updateCheckPending = false;
		needsStartup = true;
		startTime = System.currentTimeMillis();
		this.currentDownload = null;
	}

	/**
	 * INIT steps only move the start progress bar. For other steps, a new pack or mode resets the
	 * dialog's message and maximum, and later steps for the same pack set its progress. The step
	 * that switches packs does not set a position.
	 */
	@Override
	public void onStep(PackInfo di, UpdateKind mode, int max, int pos) {
		if (mode == UpdateKind.INIT) {
			runOnUiThread(new ProgressUpdateRunnable(this, pos));
			return;
		}

		// The progress dialog exists only after showDialog(22), so steps that arrive before it are
		// dropped.
		if (updateDialog != null) {
			if (di.equals(this.currentDownload)
					&& this.currentDownloadMode == mode) {
				updateDialog.setProgress(pos);
			} else {
				this.currentDownload = di;
				this.currentDownloadMode = mode;
				this.updateDialog.setMessageAndMax(getUpdateMessage(di, mode),
						max);
			}
		}
	}

	@Override
	public void onFeedsLoaded(final String tag, final List updates) {
		// The check time is stored before looking at the results, so the interval logic in onStart
		// counts a check that found nothing.
		EyeGuideCFApp.getInstance().setPreference("lastUpdateCheck",
				Long.toString(System.currentTimeMillis()));
		if (updates != null && updates.size() > 0) {
			this.pendingUpdateTag = tag;
			this.pendingUpdates = updates;
			showDialog(20);
		} else
			continueStartup();
	}

	/**
	 * Ids: 19 is the first-start hint, 20 the update prompt, 21 the newer-app-version dialog and
	 * 22 the update progress dialog.
	 */
	@Override
	protected Dialog createDialog(final int id) {
		Dialog dlg = null;
		switch (id) {
		case 19: {
			// initial hint
			final AlertDialog dialog = new AlertDialog.Builder(this).setMessage(
					R.string.first_start_notice).create();
			// The first-start hint cannot be cancelled or dismissed by touching outside it.
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
			dlg = dialog;
		}
			break;
		case 20:
			// update info
			dlg = createUpdateDialog(this.pendingUpdateTag, this.pendingUpdates);
			break;
		case 21:
			// newer app version available
			dlg = createConnectionDialog();
			break;
		case 22:
			this.updateDialog = new UpdateProgressDialog(this);
			dlg = this.updateDialog;
			break;
		default:
			dlg = super.createDialog(id);
		}
		return dlg;
	}

	/**
	 * A warning ends start-up by finishing the activity, while a notice (onNotice) continues it.
	 */
	@Override
	public void onWarning(final Exception e) {
		Logger.logExceptionFrom(StartActivity.class, e);
		finish();
	}

	@Override
	public void onNotice(final Exception e) {
		Logger.logExceptionFrom(StartActivity.class, e);
		continueStartup();
	}

	@Override
	public void onFailure(final Exception e) {
		cleanup();
		Logger.logExceptionFrom(StartActivity.class, e);
		Toast.makeText(getApplicationContext(), R.string.update_failed_text,
				Toast.LENGTH_SHORT).show();
		continueStartup();
	}

	/**
	 * The version check runs only when a check is due and the network is up; otherwise start-up
	 * goes on to the main screen.
	 */
	@Override
	public void onReady() {
		if (updateCheckPending
				&& EyeGuideCFApp.getInstance().isNetworkAvailable()) {
			new VersionCheckTask(this, this).execute();
		} else
			continueStartup();
	}

	@Override
	protected boolean isFullScreenAllowed() {
		return false;
	}

	@Override
	protected boolean isRotationLocked() {
		return false;
	}

	@Override
	public void onComplete() {
		cleanup();
		Toast.makeText(getApplicationContext(),
				R.string.update_successfull_text, Toast.LENGTH_SHORT).show();
		continueStartup();
	}

	@Override
	public void onConfigurationChanged(
			final android.content.res.Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		final FrameLayout splash = (FrameLayout) findViewById(R.id.start_frame);
		if (splash != null)
			splash.removeAllViews();
		if (wakeLock != null && wakeLock.isHeld()) {
			wakeLock.release();
		}
		cleanup();
	}

	@Override
	public void onStart() {
		super.onStart();
		// needsStartup is set in onCreateContent.
		if (needsStartup) {
			if (isFirstLaunch())
				showDialog(19);
			// The lock dims the screen but keeps it on, wakes the device and stays active briefly
			// after release.
			wakeLock = ((PowerManager) getSystemService(POWER_SERVICE))
					.newWakeLock(
							PowerManager.SCREEN_DIM_WAKE_LOCK
									| PowerManager.ACQUIRE_CAUSES_WAKEUP
									| PowerManager.ON_AFTER_RELEASE,
							"Screen dim Wake Lock");

			wakeLock.acquire();
			progressBar.setProgress(0);

			String updateIntrvlStr = EyeGuideCFApp.getInstance()
					.getPreferenceOrDefault("listUpdateInterval", null);
			// A missing interval is stored as ON_START and then read back, so valueOf below always
			// gets a stored name.
			if (updateIntrvlStr == null) {
				EyeGuideCFApp.getInstance().setPreference(
						"listUpdateInterval",
						UpdateInterval.ON_START.name());
				updateIntrvlStr = EyeGuideCFApp.getInstance()
						.getPreferenceOrDefault("listUpdateInterval", null);
			}

			final UpdateInterval updateIntrvl = UpdateInterval
					.valueOf(updateIntrvlStr);
			if (updateIntrvl != UpdateInterval.NEVER) {
				final String last = EyeGuideCFApp.getInstance().getPreference(
						"lastUpdateCheck");
				// A check is due when no time was ever stored, when the interval is ON_START, or
				// when isDue accepts the stored time. NEVER skips all three tests.
				if ((last == null) || (updateIntrvl == UpdateInterval.ON_START)
						|| (updateIntrvl.isDue(Long.parseLong(last)))) {
					updateCheckPending = true;
				}
			}
			// Marks the launch as pending, so that leaving before continueStartup runs cancels it.
			launchPending = true;
			EyeGuideCFApp.getInstance().getContentUpdater().startInstall(this);
		}
	}

	@Override
	protected void cleanupOnExit() {
		// If start-up is still pending, the launch is cancelled and the activity finishes.
		if (launchPending) {
			launchCancelled = true;
			cleanup();
			this.finish();
		}
		if (updateDialog != null && updateDialog.isShowing()) {
			updateDialog.dismiss();
		}
		if (wakeLock != null && wakeLock.isHeld()) {
			wakeLock.release();
		}
	}
}
