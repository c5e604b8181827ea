/*
 * Orders an indexed list can use. buildSections groups by time, by hall, or by first letter for
 * every other value.
 */
package de.teldatix.android.eyeguidecf.adapter;

public enum SortOrder {
    SORT_NAME, SORT_HALL, SORT_TIME,
	STAND_POSTFIX, STAND_PREFIX, STANDARD
}
