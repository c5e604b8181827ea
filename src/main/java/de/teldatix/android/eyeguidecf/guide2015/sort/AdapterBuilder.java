/*
 * Builds a sectioned list adapter from several entity sources. Each addSection call checks a sort
 * order against the loader's entity class and queues a SortConfig. getAdapter then loads every
 * section and sorts each result list in place. It adds header rows and collects everything in a
 * ResultBuckets, which holds the flat row list, the parallel index items and header positions, and
 * a view type count, then wraps it in a SectionedAdapter. With caching on, the buckets and each
 * section's loaded results are kept, so getAdapter can rebuild without reloading and
 * getFilteredAdapter can narrow the kept results by a query; getAdapter must run first.
 */
package de.teldatix.android.eyeguidecf.guide2015.sort;

import de.teldatix.android.eyeguidecf.EyeGuideCFApp;
import de.teldatix.android.eyeguidecf.Logger;
import de.teldatix.android.eyeguidecf.eular2015.R;
import de.teldatix.android.eyeguidecf.guide2015.sort.filter.EntityFilter;
import de.teldatix.android.eyeguidecf.guide2015.sort.filter.FilterFactory;
import de.teldatix.android.eyeguidecf.guide2015.sort.comparator.FirstItemComparator;
import de.teldatix.android.eyeguidecf.guide2015.sort.comparator.TitleComparator;
import de.teldatix.android.eyeguidecf.guide2015.model.Entity;
import de.teldatix.android.eyeguidecf.guide2015.model.EntityLoader;
import de.teldatix.android.eyeguidecf.guide2015.model.GroupedEntity;
import de.teldatix.android.eyeguidecf.guide2015.model.LoadMode;
import de.teldatix.android.eyeguidecf.guide2015.model.TitledEntity;
import de.teldatix.android.eyeguidecf.guide2015.model.UuidEntity;
import de.teldatix.android.eyeguidecf.guide2015.model.ValueGroup;
import de.teldatix.android.eyeguidecf.guide2015.firmquery.Company;
import de.teldatix.android.eyeguidecf.guide2015.products.Product;
import de.teldatix.android.eyeguidecf.guide2015.lecture.Talk;
import de.teldatix.android.eyeguidecf.guide2015.theme.Theme;
import de.teldatix.android.eyeguidecf.guide2015.view.SectionItem;
import de.teldatix.android.eyeguidecf.guide2015.view.list.ViewFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public final class AdapterBuilder
{
	
	/**
	 * Queued section configs in display order; the results field of each holds its last loaded
	 * entities.
	 */
	private final LinkedList sections = new LinkedList ();
	/**
	 * Distinct entity classes across all sections, so two sections of one class count once;
	 * prepareData uses the size as the base view type count and to decide whether type headers are
	 * shown.
	 */
	private final HashSet sectionTypes = new HashSet ();
		
	private final boolean showSectionHeaders;
	
	/**
	 * Buckets of the last full load; every uncached getAdapter run sets them, even with caching
	 * off, but they are reused only when caching is on.
	 */
	private ResultBuckets cachedData;
	private boolean caching;
	
	public AdapterBuilder(final boolean section_headers)
	{
		this.showSectionHeaders = section_headers;
		this.cachedData = null;
		this.caching = false;
	}

	/**
	 * Turns the buckets into the adapter's index arrays. addSectionHeader appends items and
	 * headers in pairs, so entry k of sectionItems labels the row at sectionPositions[k]. Every
	 * config's listener then receives the flat row list, on cached rebuilds as well.
	 */
	private SectionedAdapter buildAdapter(final List lastOptions, final ResultBuckets buckets, final ViewFactory viewFactory)
	{
		// Create sections
		final SectionItem[] sectionItems = new SectionItem[buckets.items.size()];	
		buckets.items.toArray(sectionItems);
		final Integer[] sectionPositions = new Integer[buckets.headers.size()];
		buckets.headers.toArray(sectionPositions);
		
		if (lastOptions != null)
		{
			@SuppressWarnings("unchecked")
			final Iterator<SortConfig> i = lastOptions.iterator();
			while(i.hasNext())
			{
				final SortConfig config = i.next();
				if (config.listener != null) config.listener.onItemsUpdated (buckets.sections);
			}	
		}
		
		// Create adapter
		return new SectionedAdapter (viewFactory, buckets.sections, buckets.count, sectionItems, sectionPositions);
	}
	
	/**
	 * Maps the four known entity classes to short index labels from string resources; any other
	 * class yields an empty string.
	 */
	private String getSectionShortText(final Class type)
	{
		if (Company.class.equals(type))
		{ return EyeGuideCFApp.getInstance().getString(R.string.companies_short_text); }
		else if (Theme.class.equals(type))
		{ return EyeGuideCFApp.getInstance().getString(R.string.themes_short_text); }
		else if (Product.class.equals(type))
		{ return EyeGuideCFApp.getInstance().getString(R.string.products_short_text); }
		else if (Talk.class.equals(type))
		{ return EyeGuideCFApp.getInstance().getString(R.string.talks_short_text); }
		return "";
	}
	
	/**
	 * Same class mapping for full section titles, with the singular or plural resource chosen by
	 * the flag.
	 */
	private String getSectionTitle(final Class type, final boolean plural)
	{
		if (Company.class.equals(type))
		{ return EyeGuideCFApp.getInstance().getString(plural ? R.string.companies_text : R.string.company_text); }
		else if (Theme.class.equals(type))
		{ return EyeGuideCFApp.getInstance().getString(plural ? R.string.themes_text : R.string.theme_text); }
		else if (Product.class.equals(type))
		{ return EyeGuideCFApp.getInstance().getString(plural ? R.string.products_text : R.string.product_text); }
		else if (Talk.class.equals(type))
		{ return EyeGuideCFApp.getInstance().getString(plural ? R.string.talks_text : R.string.talk_text); }
		return "";
	}
	
	/**
	 * The filter is picked from the first item's type, relying on a section holding one entity
	 * kind. An empty list, or a type the factory returns no filter for, yields an empty list,
	 * which hides that section from the filtered adapter.
	 */
	private ArrayList filterItems(final ArrayList items, final String filter) {
		final ArrayList filtered = new ArrayList ();
		if (!items.isEmpty()) {
			final EntityFilter filterObj = FilterFactory.getInstance().createFilter((Entity)items.get (0), filter);
			if (filterObj == null) { return filtered; }
			
    		@SuppressWarnings("unchecked")
			final Iterator<Entity> i = items.iterator();
			while(i.hasNext())
			{
				final Entity entity = i.next();
				if (filterObj.matches(filter, entity)) filtered.add(entity);
			}
		}
		return filtered;
	}

	// SECTION SORTING METHODS
	private void fillSection(final SortConfig config,
			              	 final ArrayList entities,
			              	 final ArrayList sections,
			              	 final ArrayList items,
			              	 final ArrayList headers)
	{
		// Wenn es ascending sind wollen wir Aufteilungen haben
		if (config.ascending)
		{	
			// Fill list
			@SuppressWarnings("unchecked")
			final Iterator<Entity> i = entities.iterator();
			
			// Only ascending sections get headers; descending ones are appended unchanged below.
			// The trackers hold the previous entity's section value, so a header is added only
			// when that value changes; a run of equal values shares one header, but equal values
			// split apart by the sort get one header each.
			Character last_section_c = '\0';
			String last_section_s = "";
			while(i.hasNext())
			{
				final Entity entity = i.next();
				// S_ORDER_NUMERICS_FIRST falls to the default branch and gets no letter headers.
				switch (config.sortOrder) {
				default:
					break;
				case S_ORDER_NUMERICS_LAST:
					// The header text is the single character that TitleComparator.sectionLetter
					// returns for the title's first character; an empty title throws at charAt(0).
					final Character sChar = TitleComparator.sectionLetter(((TitledEntity)entity).getTitle().charAt(0));
					if (! last_section_c.equals(sChar))
					{
						final String text = new String (new char[] { sChar });
						addSectionHeader(sections, items, headers, text, new SectionItem (text));
						last_section_c = sChar;
					}
					break;
				case CUSTOM:
				case NONE:
					// NONE without a key provider adds no headers; CUSTOM always has one, because
					// addSection rejects it otherwise.
					if (config.sortOrder == SortOrder.NONE && config.keyProvider == null) { break; }
					final String nsect = config.keyProvider.getDisplayName(entity);
					if (! last_section_s.equals (nsect))
					{
						// The header row carries getKey as its text, while the index entry uses
						// getSectionKey and the display name; only the display name is compared to
						// detect a change.
						addSectionHeader(sections, items, headers, config.keyProvider.getKey(entity), new SectionItem (config.keyProvider.getSectionKey(entity), nsect));
						last_section_s = nsect;
					}
					break;
				case LOCATION:
					final GroupedEntity gEntity = (GroupedEntity)entity;
					// Entities are grouped by the upper-cased key of their first group, or "-"
					// with no groups; for example, a first group with key "a1" gives key and
					// header "A1", while a group-less entity gets the no-booth label as its
					// header.
					final String key = groupKey (((GroupedEntity)entity).getGroups ());
					if (! last_section_s.equals (key))
					{
						addSectionHeader(sections, items, headers, boothName (gEntity.getGroups ()), new SectionItem (groupLetter(gEntity.getGroups()), boothName (gEntity.getGroups())));
						last_section_s = key;
					}
					break;
				}
				// Header rows go in before their first entity, so each header position points at
				// the row just above that entity.
				sections.add(entity);
			}	
		}
		else
		{
			sections.addAll(entities);
		}
	}
	
	/**
	 * Sorts in place, so the section's own results list is reordered, and for LOCATION grown;
	 * getFilteredAdapter later filters that same list. NONE keeps load order.
	 */
	private void sortItems (ArrayList items, final SortOrder sortOrder, final SortKeyProvider provider)
	{
		switch (sortOrder)
		{
		default: break;
		// The key provider itself serves as the Comparator.
		case CUSTOM: Collections.sort (items, provider); break;
		case S_ORDER_NUMERICS_FIRST:
		case S_ORDER_NUMERICS_LAST: Collections.sort (items, new TitleComparator (sortOrder == SortOrder.S_ORDER_NUMERICS_FIRST)); break;
		case LOCATION:
			// Insert each entity's children in front of it before sorting
			int j = 0;
			while (j < items.size()) {
				final GroupedEntity gentity = ((GroupedEntity)items.get(j));
				final GroupedEntity[] childs = gentity.getChildren ();
				if (childs != null) { 
					items.addAll (j, Arrays.asList (childs));
					j += childs.length;
				}
				j++;
			}
			Collections.sort (items, new FirstItemComparator ());
			break;
		}
	}
	
	/**
	 * Appends a UuidEntity placeholder row for the header, its index entry and the row's position;
	 * the three lists stay aligned only when headers are added through here.
	 */
	private void addSectionHeader(final ArrayList sections, final ArrayList items,
								  final ArrayList headers, final String text, final SectionItem item)
	{
		sections.add(new UuidEntity (text));
		items.add(item);
		headers.add(sections.size() - 1);
	}
	
	// Prepares data
	private void prepareData (final List sections, final ResultBuckets data)
	{
		if (data == null || this.sectionTypes == null) { Logger.logFrom(AdapterBuilder.class, "weird"); }

		// The view type count starts at the number of distinct entity classes and grows by one for
		// each type header.
		data.count = this.sectionTypes.size();
		int nonEmptySections = 0;
		
		// The first pass counts non-empty sections, so a type header appears only when at least
		// two sections actually have rows.
		Iterator<SortConfig> iSections = sections.iterator();
		while(iSections.hasNext())
		{
			final SortConfig section = iSections.next();
			if (section.results.isEmpty() == false) nonEmptySections++;
		}
		
		iSections = sections.iterator();
		while(iSections.hasNext())
		{
			final SortConfig section = iSections.next();
			final ArrayList result = section.results;
			final boolean section_header = result.size() > 0 && this.sectionTypes.size() > 1 && this.showSectionHeaders && (nonEmptySections > 1);
			if (section_header) {
				addSectionHeader (data.sections, data.items, data.headers, getSectionTitle(section.source.getEntityClass(), true),
					new SectionItem (getSectionShortText(section.source.getEntityClass()), getSectionTitle(section.source.getEntityClass(), true)));
				data.count++;
			}
			// Fires only while count is still 1; example: only Company sections with the first
			// ascending, so count goes from 1 to 2 and later sections leave it at 2.
			if (data.count == 1 && section.ascending) { data.count++; }
			addSectionItems (section, result, data.sections, data.items, data.headers);
		}	
	}
	
	/**
	 * Any class works for NONE and CUSTOM; the title orders need a TitledEntity class and LOCATION
	 * a GroupedEntity class; any other order value leaves false.
	 */
	private boolean isSortable(final Class type, final SortOrder order)
	{
		boolean result = false;
		switch (order)
		{
		case NONE:
		case CUSTOM: result = true; break;
		case S_ORDER_NUMERICS_LAST:
		case S_ORDER_NUMERICS_FIRST: result = TitledEntity.class.isAssignableFrom(type);
			break;
		case LOCATION: result = GroupedEntity.class.isAssignableFrom(type);
		}
		return result;
	}
	
	/**
	 * Sorting must come first because fillSection emits headers on value changes in sequence.
	 */
	private void addSectionItems (final SortConfig section, final ArrayList result, final ArrayList sections,
								  final ArrayList items, final ArrayList headers)
	{
		sortItems (result, section.sortOrder, section.keyProvider);
		fillSection(section, result, sections, items, headers);
	}
	
	public SectionedAdapter getAdapter() {
		return getAdapter(null);
	}
	
	public SectionedAdapter getAdapter(final ViewFactory viewFactory)
	{
		SectionedAdapter adapter = null;
		// The cached path rebuilds from the stored buckets without calling any loader; the new
		// adapter shares its row list with earlier ones.
		if (caching == true && cachedData != null)
		{
			adapter = buildAdapter (sections, cachedData, viewFactory);
		}
		else
		{
			// The uncached path reloads every section and replaces the cache; listeners get the
			// raw loaded list, which prepareData then sorts in place.
			cachedData = new ResultBuckets (this);
			final Iterator<SortConfig> i = sections.iterator();
			while(i.hasNext())
			{
				final SortConfig section = i.next();		
				section.results = section.source.loadAll(LoadMode.LIST);
				if (section.listener != null) section.listener.onSectionUpdated(section.source, section.results);
			}
			prepareData(sections, cachedData);
			adapter = buildAdapter(sections, cachedData, viewFactory);
		}
		return adapter;
	}
	
	public SectionedAdapter getFilteredAdapter(final String query) {
		return getFilteredAdapter(null, query);
	}
	
	public SectionedAdapter getFilteredAdapter(final ViewFactory viewFactory, final String query)
	{
		// Filtering works only on results kept from an earlier getAdapter run with caching on;
		// otherwise it throws instead of loading.
		if (caching == false || this.cachedData == null) { throw new RuntimeException("Caching must be enabled! Generate base data first call getAdapter"); }
		
		final ResultBuckets data = new ResultBuckets (this);
		final ArrayList filteredSections = new ArrayList ();
		
		final Iterator<SortConfig> i = sections.iterator();
		while(i.hasNext())
		{
			final SortConfig section = i.next();
			// Each config is copied and given the filtered results, leaving the original's results
			// for later queries.
			final SortConfig nSection = section.copy();
			nSection.results = filterItems(section.results, query);
			filteredSections.add (nSection);		
		}
		prepareData(filteredSections, data);
		return buildAdapter (filteredSections, data, viewFactory);
	}
	
	public AdapterBuilder addSection(final EntityLoader loader, final SortOrder sortBy, final boolean ascending) {
		return addSection (loader, sortBy, ascending, null, null);
	}
	
	public AdapterBuilder addSection(final EntityLoader loader, final SortOrder sortBy, final boolean ascending, final ResultListener listener)
	{
		return addSection (loader, sortBy, ascending, listener, null);
	}
	
	public AdapterBuilder addSection(final EntityLoader loader,
									 final SortOrder sortBy,
									 final boolean ascending,
									 final ResultListener listener,
									 final SortKeyProvider keyProvider)
	{
		try
		{
			// The checks run before anything is queued, so a rejected section leaves the builder
			// unchanged.
			if (this.isSortable(loader.getEntityClass(), sortBy) == false)
			{ throw new Exception("Sortmode " + sortBy.toString() + " can't be applied to " + loader.getEntityClass().toString()); }
			
			if (sortBy == SortOrder.CUSTOM && keyProvider == null)
			{ throw new Exception("Custom section provider must be defined in order to use custom sorting"); }
						
			sections.add(new SortConfig (this, loader, sortBy, ascending, listener, keyProvider));
			this.sectionTypes.add(loader.getEntityClass());
			
		}
		catch (final Throwable e)
		{
			// Rethrows the checked Exception unwrapped without declaring it, so callers see the
			// original message.
			throw sneakyThrow(e);
		}
		return this;
	}
	
	public AdapterBuilder setCaching(boolean caching) {
		this.caching = caching;
		return this;
	}
	
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T
	{
		throw (T)t;
	}

	final String groupKey(final ValueGroup[] groups) {
		return groupLetter(groups);
	}

	/**
	 * Upper-cased key of the first group; a null or empty array gives "-".
	 */
	final String groupLetter(final ValueGroup[] groups) {
		if (groups != null && groups.length > 0) {
			return groups[0].getKey().toUpperCase();
		}
		return "-";
	}

	public boolean isCached() {
		// True only when caching is on and a load has happened since the last clearCache.
		return caching && this.cachedData != null;
	}

	/**
	 * Same key as groupLetter, but with a localized no-booth label as the fallback for entities
	 * without groups.
	 */
	final String boothName(final ValueGroup[] groups) {
		if (groups != null && groups.length > 0) {
			return groups[0].getKey().toUpperCase();
		}
		return EyeGuideCFApp.getInstance().getString(R.string.separator_no_booth);
	}

	public void clearCache() {
		// After release, the next getAdapter reloads all sections, and getFilteredAdapter throws
		// until it does.
		if (cachedData != null) {
			cachedData.release();
			cachedData = null;
		}
	}


	
}
