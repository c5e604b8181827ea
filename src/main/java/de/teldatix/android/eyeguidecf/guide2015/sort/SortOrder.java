/*
 * The sort modes a SortConfig can carry.
 */
package de.teldatix.android.eyeguidecf.guide2015.sort;

public enum SortOrder
{
	NONE,
	S_ORDER_NUMERICS_LAST,
	S_ORDER_NUMERICS_FIRST,
	LOCATION,
	CUSTOM,
}
