/*
 * Decides whether an entity matches a text criterion.
 */
package de.teldatix.android.eyeguidecf.guide2015.sort.filter;

import de.teldatix.android.eyeguidecf.guide2015.model.Entity;

public interface EntityFilter
{
	public boolean matches(String criteria, Entity entity);
}
