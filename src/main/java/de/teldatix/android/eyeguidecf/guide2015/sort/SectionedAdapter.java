/*
 * Presents a flat row list, with header placeholder rows mixed in, as a ListView adapter that also
 * answers section index queries. Views come from a ViewFactory, or a ListViewFactory when none is
 * given. getItemViewType turns the factory's type numbers into dense ids in order of first use,
 * while getViewTypeCount reports the count the caller supplied. Section labels and their row
 * positions are parallel arrays built by AdapterBuilder.
 */
package de.teldatix.android.eyeguidecf.guide2015.sort;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;

import de.teldatix.android.eyeguidecf.guide2015.model.Entity;
import de.teldatix.android.eyeguidecf.guide2015.view.SectionItem;
import de.teldatix.android.eyeguidecf.guide2015.view.list.ListViewFactory;
import de.teldatix.android.eyeguidecf.guide2015.view.list.ViewFactory;

import java.util.Arrays;
import java.util.List;

public final class SectionedAdapter extends BaseAdapter implements SectionIndexer
{

	// Eigentlicher Adapter
	ViewFactory viewFactory;

	// Alle gespeicherten Elemente 
	// mit jeweiligen Daten
	List items;

	// Anzahl verschiedener Items
	int viewTypeCount;

	// Definiert Abschnittstitel
	SectionItem sections[];

	// SectionIndexer Location
	Integer[] sectionPositions;

	/**
	 * Maps factory type numbers to dense ids; the array is sized by the factory's own type count,
	 * so its getViewType must return values below that count.
	 */
	final Integer itemViewTypes[];
	Integer nextViewType;

	public SectionedAdapter(ViewFactory viewFactory, List items, int viewTypeCount) {
		this(viewFactory, items, viewTypeCount, null, null);
	}

	public SectionedAdapter(ViewFactory viewFactory, List items, int viewTypeCount, SectionItem sections[], Integer[] sectionPositions) {
		this.items = items;
		this.viewTypeCount = viewTypeCount;
		this.sections = sections;
		this.sectionPositions = sectionPositions;
		this.viewFactory = viewFactory != null ? viewFactory : new ListViewFactory();
		this.itemViewTypes = new Integer[this.viewFactory.getViewTypeCount()];
		Arrays.fill(this.itemViewTypes, null);
		this.nextViewType = 0;
	}

	@Override
	public boolean areAllItemsEnabled()
	{
		return true;
	}

	@Override
	public int getCount()
	{
		return items.size();
	}

	@Override
	public Object getItem(int position)
	{
		return items.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public int getItemViewType(int position)
	{
		int type = viewFactory.getViewType((Entity)items.get(position));
		// Example: factory types 3 and then 1 appear, so 3 maps to 0 and 1 to 1. ListView expects
		// ids below getViewTypeCount, so the viewTypeCount passed in must cover every distinct
		// type that appears.
		if (itemViewTypes[type] == null) {
			itemViewTypes[type] = nextViewType;
			nextViewType++;
		}
		return itemViewTypes[type];
	}

	@Override
	public int getPositionForSection(int position)
	{
		// With no positions array, or an index outside it, the result is -1.
		if (sectionPositions != null && position >= 0 && position < sectionPositions.length)
			return sectionPositions[position];
		return -1;
	}

	@Override
	public int getSectionForPosition(int position)
	{
		return 0;
	}

	@Override
	public Object[] getSections()
	{
		return sections;
	}

	/*** View pro Element ***/
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		return viewFactory.getView((Entity)items.get(position), convertView).getView();
	}

	@Override
	public int getViewTypeCount()
	{
		return viewTypeCount;
	}

	@Override
	public boolean hasStableIds()
	{
		return false;
	}

	@Override
	public boolean isEmpty()
	{
		// Also reports empty when no view types were given, even if rows exist.
		return (items == null) || items.isEmpty() || viewTypeCount < 1;
	}

	@Override
	public boolean isEnabled(int position)
	{
		return true;
	}

}
