package de.teldatix.android.eyeguidecf.adapter;

public enum SortOrder {
    SORT_NAME, SORT_HALL, SORT_TIME
}
