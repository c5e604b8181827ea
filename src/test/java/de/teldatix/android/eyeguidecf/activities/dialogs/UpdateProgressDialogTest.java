/*
 * Shows UpdateProgressDialog over a plain activity and checks how setMessageAndMax and setProgress
 * drive its message text and progress bar. A positive max gives a bar with a definite end; a max
 * of zero switches the bar to indeterminate.
 */
package de.teldatix.android.eyeguidecf.activities.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import de.teldatix.android.eyeguidecf.eular2015.R;

@RunWith(RobolectricTestRunner.class)
public class UpdateProgressDialogTest {

    private UpdateProgressDialog showDialog() {
        // A plain platform Activity is enough to own the dialog. setupActivity gives it a running
        // window, which show needs.
        Activity activity = Robolectric.setupActivity(Activity.class);
        UpdateProgressDialog dialog = new UpdateProgressDialog(activity);
        dialog.show();
        return dialog;
    }

    @Test
    public void showsTitleFromResourcesAndDownloadProgress() {
        UpdateProgressDialog dialog = showDialog();

        dialog.setMessageAndMax("Downloading", 200);
        dialog.setProgress(150);

        // The title comes from resources, not from the message passed to setMessageAndMax.
        assertEquals("Updating content", shadowOf(dialog).getTitle().toString());
        assertEquals("Downloading", ((TextView) dialog.findViewById(R.id.dialog_update_progress_message_text)).getText().toString());
        assertFalse(dialog.progressBar.isIndeterminate());
        assertEquals(200, dialog.progressBar.getMax());
        assertEquals(150, dialog.progressBar.getProgress());
    }

    @Test
    public void noMaxSwitchesToIndeterminate() {
        UpdateProgressDialog dialog = showDialog();
        dialog.setMessageAndMax("Downloading", 200);
        dialog.setProgress(150);

        // A max of 0 after a determinate run switches the bar to indeterminate and resets its max
        // to 100, so the earlier max of 200 is not kept.
        dialog.setMessageAndMax("Updating", 0);

        assertTrue(dialog.progressBar.isIndeterminate());
        assertEquals(100, dialog.progressBar.getMax());
    }
}
