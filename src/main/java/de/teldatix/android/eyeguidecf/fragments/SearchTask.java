/*
 * Builds a SearchPagerAdapter for the owning SearchFragment off the UI thread while a progress
 * dialog is shown, then installs it in the pager. onPreExecute opens dialog 1 with a searching
 * message, doInBackground creates the adapter, and onPostExecute sets it, styles the tab strip,
 * dismisses the dialog and hides the keyboard.
 */
package de.teldatix.android.eyeguidecf.fragments;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.PagerTabStrip;

import de.teldatix.android.eyeguidecf.Logger;
import de.teldatix.android.eyeguidecf.eular2015.R;

class SearchTask extends AsyncTask {
	final SearchFragment owner;

	SearchTask(SearchFragment searchFragment) {
		owner = searchFragment;
	}

	@Override
	protected Object doInBackground(Object[] params) {
		if (owner.getHostActivity() != null) {
			owner.pagerAdapter = new SearchPagerAdapter(owner, owner.getHostActivity()
					.getSupportFragmentManager());
		}
		return null;
	}

	@Override
	protected void onPostExecute(Object obj) {
		// Nothing is applied when no adapter was built or the fragment has no host activity.
		if (owner.pagerAdapter != null && owner.getHostActivity() != null) {
			owner.pager.setAdapter(owner.pagerAdapter);
			owner.tabStrip = (PagerTabStrip) owner.rootView.findViewById(R.id.pager_title_strip);
			owner.tabStrip.setTextSpacing(60);

			int color = owner.getHostActivity().getResources()
					.getColor(R.color.primary_color);

			float[] hsv = new float[3];
			Color.colorToHSV(color, hsv);
			// Darkens the primary color by scaling its HSV value to 80 percent; for example, a
			// value of 1.0 becomes 0.8, with hue and saturation unchanged.
			hsv[2] *= 0.8f; // value component
			color = Color.HSVToColor(hsv);

			owner.tabStrip.setBackgroundColor(color);
			owner.tabStrip.setTabIndicatorColor(Color.WHITE);
			owner.tabStrip.setDrawFullUnderline(true);

			try {
				owner.getHostActivity().dismissDialog(1);
			} catch (Exception e) {
				Logger.logException(e);
			}
			owner.hideKeyboard(owner.rootView);
		}
	}

	@Override
	protected void onPreExecute() {
		Bundle bundle = new Bundle();
		bundle.putString("load_dialog_message", owner.getString(R.string.searching_for) + " "
				+ "\"" + owner.query + "\"");

		owner.getHostActivity().showDialog(1, bundle);
	}

}
