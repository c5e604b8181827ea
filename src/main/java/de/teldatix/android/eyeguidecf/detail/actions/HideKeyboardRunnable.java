/*
 * Hides the soft keyboard for the fragment's focused view. It does nothing when the fragment has
 * no activity or no view is focused.
 */
package de.teldatix.android.eyeguidecf.detail.actions;

import android.app.Activity;
import android.view.inputmethod.InputMethodManager;

class HideKeyboardRunnable implements Runnable {
    final AbstractDetailFragment detail;

    HideKeyboardRunnable(AbstractDetailFragment abstractDetailFragment) {
        detail = abstractDetailFragment;
    }

    @Override
    public void run() {
        if(detail.getActivity() != null){
            InputMethodManager inputManager = (InputMethodManager) detail.getActivity()
                    .getSystemService(Activity.INPUT_METHOD_SERVICE);
            if (inputManager != null && detail.focusedView != null) {
                inputManager.hideSoftInputFromWindow(detail.focusedView.getWindowToken(),
                        0);
            }
        }
    }
}
