/*
 * Full-screen splash that shows an image file for a numeric id passed in the "id" extra. It starts
 * app initialization for that id and posts hideRunnable to run after 5000 ms. When no splash file
 * exists for the id, it finishes at once with the same result it sets at the normal end.
 */
package de.teldatix.android.eyeguidecf.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;

import de.teldatix.android.eyeguidecf.Logger;
import de.teldatix.android.eyeguidecf.eular2015.R;
import de.teldatix.android.eyeguidecf.tracking.DisplayImageManager;
import de.teldatix.android.eyeguidecf.util.AppInitializer;
import de.teldatix.android.eyeguidecf.views.AnimatedFileImageView;

import java.io.File;

public final class SplashActivity extends Activity {

	/**
	 * Posted with a 5000 ms delay in onCreate and removed again in finishWithResult.
	 */
	private final Runnable hideRunnable = new SplashRunnable(this);
	private Handler handler;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.slide_bottom_to_middle,
				R.anim.no_fade_center);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

		setContentView(R.layout.splash);
		final Intent intent = getIntent();
		final String id = intent.getStringExtra("id");

		// The handler is created before the file check, because finishWithResult uses it on the
		// early exit path.
		handler = new Handler();
		final AnimatedFileImageView imageView = (AnimatedFileImageView) findViewById(R.id.splash_image);

		final DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		// The "id" extra must be a decimal integer, because parseInt is applied to it directly.
		File file = DisplayImageManager.getInstance().getSplashFile(Integer.valueOf(Integer.parseInt(id)));
		if (file == null) {
			finishWithResult();
			return;
		}
		// Initialization runs only when a splash image exists, and its exceptions are logged
		// without stopping the splash.
		try {
			AppInitializer.getInstance().init(id);
		} catch (final Exception e) {
			Logger.logException(e);
		}
		imageView.setImageFile(file);
		imageView.setOnClickListener(new SplashClickListener(this));
		handler.postDelayed(hideRunnable, 5000);
	}

	/**
	 * Cancels the pending hide so that it cannot fire after finishing. It then reports RESULT_OK
	 * with status 7 and slides the screen out downward.
	 */
	final void finishWithResult() {
		handler.removeCallbacks(hideRunnable);
		handler = null;
		final Intent intent = new Intent();
		intent.putExtra("status", 7);
		this.setResult(RESULT_OK, intent);
		this.finish();
		this.overridePendingTransition(0, R.anim.slide_middle_to_bottom);
	}

}
