/*
 * Opens a social link's stored value as a URI with ACTION_VIEW when its button is tapped; the link
 * comes from the button's tag.
 */
package de.teldatix.android.eyeguidecf.detail.actions;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import de.teldatix.android.eyeguidecf.model.SocialLink;

class SocialLinkClickListener implements View.OnClickListener {
    final AbstractDetailFragment detail;

    SocialLinkClickListener(AbstractDetailFragment abstractDetailFragment) {
        detail = abstractDetailFragment;
    }

    @Override
    public void onClick(View view) {
        SocialLink target = (SocialLink) view.getTag();
        Intent socialNetworkIntent = new Intent(Intent.ACTION_VIEW,
                Uri.parse(target.getValue()));
        detail.getActivity().startActivity(socialNetworkIntent);
    }
}
