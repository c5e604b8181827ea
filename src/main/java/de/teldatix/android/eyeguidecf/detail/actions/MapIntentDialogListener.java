/*
 * Dialog button handler that asks another app to show the owning fragment's mapItem address
 * through a geo: view intent. If no app can take it, it shows a short toast instead. The dialog is
 * dismissed in either case.
 */
package de.teldatix.android.eyeguidecf.detail.actions;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import de.teldatix.android.eyeguidecf.eular2015.R;

class MapIntentDialogListener
    implements DialogInterface.OnClickListener {

    final FavoritesFragment owner;

    MapIntentDialogListener(FavoritesFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The address is URI-encoded and sent as a query with 0,0 coordinates; for example "Main
        // St 1" becomes geo:0,0?q=Main%20St%201.
        Intent i =
            new Intent(Intent.ACTION_VIEW,
                Uri.parse("geo:0,0?q=" + Uri.encode(owner.mapItem.getAddressText())));
        try {
            owner.startActivity(i);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(
                owner.getActivity(),
                R.string.google_maps_unavailable,
                Toast.LENGTH_SHORT).show();
        }

        // Runs after both the success and the caught-exception path, so the dialog closes even
        // when no map app exists.
        dialog.dismiss();
    }
}
