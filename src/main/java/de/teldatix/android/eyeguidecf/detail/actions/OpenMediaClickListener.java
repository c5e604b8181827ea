/*
 * Opens the media gallery fragment for one session, built from the session's id, when its title is
 * tapped.
 */
package de.teldatix.android.eyeguidecf.detail.actions;

import android.net.Uri;
import android.view.View;

import de.teldatix.android.eyeguidecf.model.Talk;
import de.teldatix.android.eyeguidecf.util.AppUris;

class OpenMediaClickListener implements View.OnClickListener {

    final AbstractDetailFragment detail;
    final Talk session;

    OpenMediaClickListener(AbstractDetailFragment abstractDetailFragment, Talk session) {
        detail = abstractDetailFragment;
        this.session = session;
    }

    @Override
    public void onClick(View view) {
        Uri media = AppUris.galleryUri(session.getId());
        detail.navigator.startFragment(media, false);
    }
}
