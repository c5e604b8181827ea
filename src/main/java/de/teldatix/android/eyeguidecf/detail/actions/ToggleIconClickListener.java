/*
 * Cycles a talk's favorite state on each tap, updates the tapped icon to match, and then calls
 * onLeftFragmentVisible on the navigator.
 */
package de.teldatix.android.eyeguidecf.detail.actions;

import android.view.View;
import android.widget.ImageView;

import de.teldatix.android.eyeguidecf.util.AppUtils;

class ToggleIconClickListener implements View.OnClickListener {
    final PersonDetailsFragment owner;
    final de.teldatix.android.eyeguidecf.model.Talk item;

    ToggleIconClickListener(PersonDetailsFragment owner, de.teldatix.android.eyeguidecf.model.Talk item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        int favState = item.getFavoriteState();
        // States wrap through 0, 1, 2; for example, 2 becomes (2+1)%3 = 0.
        favState = (favState + 1) % 3;
        item.setFavoriteState(favState);
        ((ImageView) v).setImageResource(AppUtils.getFavoriteIcon(item.getFavoriteState()));
        owner.navigator.onLeftFragmentVisible();
    }
}
