/*
 * A comparator over entities that also supplies each entity's sort key, display name and section
 * key.
 */
package de.teldatix.android.eyeguidecf.guide2015.sort;

import de.teldatix.android.eyeguidecf.guide2015.model.Entity;

import java.util.Comparator;

public interface SortKeyProvider extends Comparator<Entity>
{
	public String getKey(Entity entity);
	public String getDisplayName(Entity entity);
	public String getSectionKey(Entity first);
}
