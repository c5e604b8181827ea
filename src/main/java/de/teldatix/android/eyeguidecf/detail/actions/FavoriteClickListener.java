/*
 * Handles taps on a session's favorite icon by cycling the Talk in the view's tag through three
 * states and updating the icon.
 */
package de.teldatix.android.eyeguidecf.detail.actions;

import android.view.View;
import android.widget.ImageView;

import de.teldatix.android.eyeguidecf.model.Talk;
import de.teldatix.android.eyeguidecf.util.AppUtils;

class FavoriteClickListener implements View.OnClickListener {
    final AbstractDetailFragment detail;

    FavoriteClickListener(AbstractDetailFragment abstractDetailFragment) {
        detail = abstractDetailFragment;
    }

    @Override
    public void onClick(View view) {
        Talk clickedSession = (Talk) view.getTag();
        // States cycle 0, 1, 2 and back, e.g. state 2 becomes (2 + 1) % 3 = 0.
        int fav = (clickedSession.getFavoriteState() + 1) % 3;

        clickedSession.setFavoriteState(fav);
        int icon = AppUtils.getFavoriteIcon(fav);
        ((ImageView) view).setImageResource(icon);
    }
}
