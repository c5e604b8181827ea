/*
 * Click handler for a stand location button that has no map behind it: it only shows a short toast
 * with the no_map_view_for_booth string in the owning talk fragment's activity.
 */
package de.teldatix.android.eyeguidecf.detail.actions;

import android.view.View;
import android.widget.Toast;

import de.teldatix.android.eyeguidecf.eular2015.R;

class NoMapClickListener
    implements View.OnClickListener {
    final TalkDetailsFragment owner;

    NoMapClickListener(TalkDetailsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {

        Toast.makeText(
            owner.getActivity(),
            owner.getString(R.string.no_map_view_for_booth),
            Toast.LENGTH_SHORT).show();

    }
}
