/*
 * Click handler for the parent-session button of a talk. It opens the URI that AppUris.galleryUri
 * builds from the stored talk's persistent id through navigator.startFragment, passing true as the
 * second argument.
 */
package de.teldatix.android.eyeguidecf.detail.actions;

import android.view.View;

import de.teldatix.android.eyeguidecf.model.Talk;
import de.teldatix.android.eyeguidecf.util.AppUris;

class SessionLinkListener
    implements View.OnClickListener {
    final TalkDetailsFragment owner;
    final Talk session;

    SessionLinkListener(TalkDetailsFragment owner, Talk session) {
        this.owner = owner;
        this.session = session;
    }

    @Override
    public void onClick(View v) {
        owner.navigator
            .startFragment(AppUris.galleryUri(session.getPersistentId()), true);
    }
}
