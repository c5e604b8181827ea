/*
 * Holds a firm search: named themes mapped to slug lists, conditions keyed by column index, and
 * excluded slugs. fromJson and toJson convert it to and from a JSON object with "themes",
 * "colfilters" and "exclude". createCollection turns it into a FirmIntersectionQuery, and only
 * Company classes are accepted. The getters return the live collections, so callers' changes alter
 * the set itself.
 */
package de.teldatix.android.eyeguidecf.guide2015.sort.filter;

import de.teldatix.android.eyeguidecf.guide2015.firmquery.Company;
import de.teldatix.android.eyeguidecf.guide2015.firmquery.FirmIntersectionQuery;
import de.teldatix.android.eyeguidecf.guide2015.model.ColumnCondition;
import de.teldatix.android.eyeguidecf.guide2015.model.EntityLoader;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class FilterSet
{
	final HashMap<String, List> themes;
	/**
	 * A list of entries keeps insertion order and allows several conditions on one column. In
	 * toJson, though, the same column key overwrites, so only the last condition per column is
	 * written.
	 */
	final ArrayList<Map.Entry<Integer, ColumnCondition>> colFilters;
	private final ArrayList<String> excludes;
	
	public FilterSet()
	{
		this.themes = new HashMap();
		this.colFilters = new ArrayList();
		this.excludes = new ArrayList();
	}
	
	/**
	 * Each missing section leaves its part empty. Theme or condition values of the wrong JSON type
	 * are skipped, not rejected.
	 */
	public static FilterSet fromJson(JSONObject jobj) throws JSONException
	{
		final FilterSet filterSet = new FilterSet();
		
		final JSONObject jThemes = jobj.optJSONObject("themes");
		if(jThemes != null)
		{
		  Iterator<String> iter = jThemes.keys();
		  while(iter.hasNext())
		  {
		  	String key = iter.next();
		  	JSONArray jArr = jThemes.optJSONArray(key);
		  	if(jArr == null)
		  		continue;
		  	
		  	ArrayList items = new ArrayList();
		  	for(int i=0; i<jArr.length(); ++i)
		  	{
		  		items.add(jArr.getString(i));
		  	}
		  	
		  	filterSet.themes.put(key, items);
		  }
	  }
		
		final JSONObject jColFilters = jobj.optJSONObject("colfilters");
		if(jColFilters != null)
		{
			Iterator<String> iter = jColFilters.keys();
			while(iter.hasNext())
			{
				String key = iter.next();
				JSONObject jCondition = jColFilters.optJSONObject(key);
				if(jCondition == null)
					continue;
				
				// A non-numeric key throws NumberFormatException from parseInt, not JSONException.
				Map.Entry<Integer, ColumnCondition> colFilter = new AbstractMap.SimpleEntry<Integer, ColumnCondition>(Integer.parseInt(key), ColumnCondition.fromJson(jCondition));
				filterSet.colFilters.add(colFilter);
			}
		}
		
		final JSONArray jExcludes = jobj.optJSONArray("exclude");
		if(jExcludes != null)
		{
			for(int i=0; i<jExcludes.length(); ++i)
			{
				filterSet.excludes.add(jExcludes.getString(i));
			}
		}
		
		return filterSet;
	}
	
	public EntityLoader createCollection(Class entityClass)
	{
		if(!Company.class.isAssignableFrom(entityClass))
      throw new RuntimeException("Unsupported entity class " + entityClass.toString());
    
    // Only the conditions go to the query; the column indexes are dropped.
    final ArrayList columnFilters = new ArrayList();
    for(Map.Entry<Integer, ColumnCondition> colFilter:colFilters)
      columnFilters.add(colFilter.getValue());

    // excludes are handed to the query as an extra theme under the empty key
    if(!excludes.isEmpty())
    {
    	// The put must come before the query is built so the excludes are among the values passed.
    	// The remove afterwards keeps them out of getThemeNames and toJson.
    	themes.put("", getExcludes());
    }
    final EntityLoader curLoader = new FirmIntersectionQuery(themes.values(), columnFilters);
    themes.remove("");
    return curLoader;
	}
	
	public void addColFilter(int column, ColumnCondition cond)
	{
		// The column int is autoboxed to the Integer key that toJson writes as a string.
		colFilters.add(new AbstractMap.SimpleEntry(column, cond));
	}
	
	public void addExclude(String slug)
	{
		getExcludes().add(slug);
	}
	
	public void putTheme(String name, List slugs)
	{
		themes.put(name, slugs);
	}
	
	public boolean isEmpty()
	{
		// Excludes are ignored, so a set holding only excludes counts as empty.
		return themes.isEmpty() && colFilters.isEmpty();
	}
	
	public Collection getThemeNames()
	{
		return themes.keySet();
	}
	
	public Collection getTheme(String name)
  {
  	// This returns the stored list itself, or null for an unknown name.
  	return (Collection) themes.get(name);
  }

	public int getThemeSize(String name)
  {
  	final List theme = (List) themes.get(name);
  	// An unknown name gives 0, not an exception.
  	return theme != null ? theme.size() : 0;
  }
	
	public ArrayList getColFilters()
  {
  	return colFilters;
  }

	public ArrayList getExcludes()
  {
  	return excludes;
  }

	public JSONObject toJson() throws JSONException
	{
		final JSONObject jObj = new JSONObject();
		// An empty set writes {}, which fromJson reads back as an empty set. Excludes alone are
		// therefore not written.
		if(!isEmpty())
		{
			final JSONObject jThemes = new JSONObject();
			jObj.put("themes", jThemes);
			for(String typeName:themes.keySet())
			{
				// Each theme list is copied into a new JSONArray under its name.
				jThemes.put(typeName, new JSONArray((List) themes.get(typeName)));
			}
			
			final JSONObject jColFilters = new JSONObject();
			jObj.put("colfilters", jColFilters);
			for(Map.Entry<Integer, ColumnCondition> colFilter:colFilters)
			{
				// The key is written as a string so fromJson's parseInt can restore it.
				jColFilters.put(colFilter.getKey().toString(), colFilter.getValue().toJson());
			}
			
			jObj.put("exclude", new JSONArray(excludes));
		}
		
		return jObj;
	}
}
