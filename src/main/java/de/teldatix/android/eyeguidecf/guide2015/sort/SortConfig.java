/*
 * An immutable description of one sort request: the source, the order and direction, the key
 * provider, and who to notify. The mutable results list starts empty.
 */
package de.teldatix.android.eyeguidecf.guide2015.sort;

import de.teldatix.android.eyeguidecf.guide2015.model.EntityLoader;

import java.util.ArrayList;

final class SortConfig
{
	final AdapterBuilder sorter;
	public final EntityLoader source;
	public final SortOrder sortOrder;
	public final boolean ascending;
	public final ResultListener listener;
	public final SortKeyProvider keyProvider;
	public ArrayList results;
	
	public SortConfig(AdapterBuilder sorter, EntityLoader source, SortOrder sortOrder, boolean ascending, ResultListener listener, SortKeyProvider keyProvider)
	{
		this.sorter = sorter;
		this.source = source;
		this.sortOrder = sortOrder;
		this.ascending = ascending;
		// Results are null until a sort run assigns them.
		this.results = null;
		this.listener = listener;
		this.keyProvider = keyProvider;
	}
	
	public SortConfig copy()
	{
		// The copy shares the source and key provider but has no listener and no results.
		return new SortConfig(sorter, source, sortOrder, ascending, null, keyProvider);
	}
}
