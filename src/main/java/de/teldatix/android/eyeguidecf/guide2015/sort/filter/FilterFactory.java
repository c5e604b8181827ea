/*
 * A lazily created singleton that picks a text filter for an entity type. Only named entities get
 * one.
 */
package de.teldatix.android.eyeguidecf.guide2015.sort.filter;

import de.teldatix.android.eyeguidecf.guide2015.model.Entity;
import de.teldatix.android.eyeguidecf.guide2015.model.NamedEntity;

public final class FilterFactory
{
	private static FilterFactory instance;
	private FilterFactory()
	{
		
	}
	
	public static FilterFactory getInstance()
	{
		// The instance is created on the first call and reused after that.
		if(instance == null)
			instance = new FilterFactory();
		
		return instance;
	}
	
	public EntityFilter createFilter(Entity entity, String criteria)
	{
		// Any other entity type gets null, so callers must check the result before calling
		// matches.
		if(entity instanceof NamedEntity)
			return new NameFilter();
		return null;
	}
}
