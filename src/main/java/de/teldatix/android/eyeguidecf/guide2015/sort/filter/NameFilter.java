/*
 * A case-insensitive substring match on a named entity's name. Any other entity type never
 * matches.
 */
package de.teldatix.android.eyeguidecf.guide2015.sort.filter;

import de.teldatix.android.eyeguidecf.guide2015.model.Entity;
import de.teldatix.android.eyeguidecf.guide2015.model.NamedEntity;

final class NameFilter implements EntityFilter
{
	@Override
	public boolean matches(String criteria, Entity entity)
	{
		if(!(entity instanceof NamedEntity))
			return false;
		
		NamedEntity namedEntity = (NamedEntity) entity;
		
		// Both sides are lowercased, so "ber" matches "Berlin". An empty criteria matches every
		// named entity. A null name or criteria throws NullPointerException.
		return namedEntity.getName().toLowerCase().contains(criteria.toLowerCase());
		
	}
}
