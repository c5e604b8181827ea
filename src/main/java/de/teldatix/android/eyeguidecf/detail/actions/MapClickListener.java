/*
 * On click, builds AppUris.categoryUri from the owning fragment's mapItem id and opens it through
 * the navigator with startFragmentFromLeft, passing false for both flags.
 */
package de.teldatix.android.eyeguidecf.detail.actions;

import android.view.View;

import de.teldatix.android.eyeguidecf.util.AppUris;

class MapClickListener
    implements View.OnClickListener {
    final FavoritesFragment owner;

    MapClickListener(FavoritesFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {

        owner.navigator.startFragmentFromLeft(
            AppUris.categoryUri(owner.mapItem.getId()),
            false, false);
    }
}
