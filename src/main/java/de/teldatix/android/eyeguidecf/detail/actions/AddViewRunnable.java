/*
 * Runnable that, when run, appends the element at the given index of the supplied list to the
 * owner's gallery. The list elements are cast to View.
 */
package de.teldatix.android.eyeguidecf.detail.actions;

import android.view.View;

import java.util.ArrayList;

class AddViewRunnable implements Runnable {
    final PersonDetailsFragment owner;
    final ArrayList views;
    final int position;

    AddViewRunnable(PersonDetailsFragment owner, ArrayList views, int position) {
        this.owner = owner;
        this.views = views;
        this.position = position;
    }

    @Override
    public void run() {
        owner.gallery.addView((View) views.get(position));
    }
}
