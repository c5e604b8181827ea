/*
 * Flips the selected flag of a tapped ThemeItem in a sub-theme list, then has the adapter redraw
 * so the new state shows.
 */
package de.teldatix.android.eyeguidecf.guide2015.filter;

import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

class ItemToggleListener implements AdapterView.OnItemClickListener
{
    final SubListOpenListener owner;

    ItemToggleListener(final SubListOpenListener listener)
    {
        owner = listener;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id)
    {
        // Positions that hold anything other than a ThemeItem are ignored, and the adapter must be
        // a BaseAdapter for the refresh cast to work.
        if (parent.getItemAtPosition(position) instanceof ThemeItem)
        {

            ((ThemeItem) parent.getItemAtPosition(position)).selected = !((ThemeItem) parent
                    .getItemAtPosition(position)).selected;

            ((BaseAdapter) parent.getAdapter()).notifyDataSetChanged();
        }
    }
}
