/*
 * Opens host dialog 16 from showDialogIfNeeded, only while followUser is set.
 */
package de.teldatix.android.eyeguidecf.fragments;

public class DialogScreen extends HallPlanFragment{

	@Override
	protected void showDialogIfNeeded() {
		if(followUser)
			getHostActivity().showDialog(16);
	}

}
