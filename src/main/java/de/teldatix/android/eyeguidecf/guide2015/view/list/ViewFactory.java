/*
 * Contract for list row factories: a view type per entity, a layout per type, and a bound holder
 * per row.
 */
package de.teldatix.android.eyeguidecf.guide2015.view.list;

import android.view.View;

import de.teldatix.android.eyeguidecf.guide2015.model.Entity;

public interface ViewFactory {
    int getViewTypeCount();
    int getLayoutResource(int index);
    int getViewType(Entity entity);
    
    ItemViewHolder getView(Entity entity, View view);
}
