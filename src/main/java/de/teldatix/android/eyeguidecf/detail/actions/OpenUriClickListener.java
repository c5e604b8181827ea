package de.teldatix.android.eyeguidecf.detail.actions;

import android.net.Uri;
import android.view.View;

import de.teldatix.android.eyeguidecf.util.AppUris;

/**
 * Click handler that opens the gallery URI for the bound talk's persistent id through the owner's
 * navigator.
 */
class OpenUriClickListener implements View.OnClickListener {
    final PersonDetailsFragment owner;
    final de.teldatix.android.eyeguidecf.model.Talk item;

    OpenUriClickListener(PersonDetailsFragment owner, de.teldatix.android.eyeguidecf.model.Talk item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        Uri uri = AppUris.galleryUri(item.getPersistentId());
        owner.navigator.startFragment(uri, false);
    }
}
