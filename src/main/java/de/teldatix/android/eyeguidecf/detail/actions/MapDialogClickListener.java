/*
 * Opens the exhibitor's address in a map app once the user confirms the map prompt. The address is
 * placed in a geo query with coordinates 0,0. If no app can handle it, a short toast says maps are
 * unavailable, and the dialog is dismissed in either case.
 */
package de.teldatix.android.eyeguidecf.detail.actions;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import de.teldatix.android.eyeguidecf.eular2015.R;

class MapDialogClickListener implements DialogInterface.OnClickListener {

	
	final ExhibitorDetailFragment detailFragment;
	
	MapDialogClickListener(final ExhibitorDetailFragment detailFragment) {
		super();
		this.detailFragment = detailFragment;
	}

	public void onClick(DialogInterface dialog, int id) {
		
		String address = detailFragment.exhibitor.getAddressText();
		Uri addressUri = Uri.parse("geo:0,0?q=" + address);

		Intent mapIntent = new Intent(Intent.ACTION_VIEW, addressUri);
		try {
			detailFragment.startActivity(mapIntent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(detailFragment.getActivity(),
					R.string.google_maps_unavailable, Toast.LENGTH_SHORT).show();
		}
		dialog.dismiss();
		
	}
	
}
