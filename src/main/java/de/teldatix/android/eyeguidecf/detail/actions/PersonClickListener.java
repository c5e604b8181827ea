/*
 * Click handler bound to one person row of the talk details. It builds a URI with AppUris.eventUri
 * from that person's id and opens it through the owning fragment's navigator, sliding in from the
 * left.
 */
package de.teldatix.android.eyeguidecf.detail.actions;

import android.net.Uri;
import android.view.View;

import de.teldatix.android.eyeguidecf.model.Person;
import de.teldatix.android.eyeguidecf.util.AppUris;

class PersonClickListener
    implements View.OnClickListener {
    final TalkDetailsFragment owner;
    final Person person;

    PersonClickListener(TalkDetailsFragment owner, Person person) {
        this.owner = owner;
        this.person = person;
    }

    @Override
    public void onClick(View v) {
        Uri uri = AppUris.eventUri(person.getId());
        owner.navigator.startFragmentFromLeft(uri, false, false);
    }
}
