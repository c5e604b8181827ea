/*
 * Callback through which a finished filter dialog hands over the collected FilterSet.
 */
package de.teldatix.android.eyeguidecf.guide2015.filter;

import de.teldatix.android.eyeguidecf.guide2015.sort.filter.FilterSet;

public interface FilterResultListener
{
    public void onResult(FilterSet selection);
}
