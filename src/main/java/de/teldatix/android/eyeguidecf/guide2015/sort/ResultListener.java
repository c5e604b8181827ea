/*
 * A callback for the results of a sort run: a new item list, or a section list tied to the
 * EntityLoader it came from.
 */
package de.teldatix.android.eyeguidecf.guide2015.sort;

import de.teldatix.android.eyeguidecf.guide2015.model.EntityLoader;

import java.util.List;

public interface ResultListener
{
	public void onItemsUpdated(List result);
	public void onSectionUpdated(EntityLoader source, List result);
}
