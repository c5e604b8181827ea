/*
 * Load mode handed through the loaders to query building and row mapping.
 */
package de.teldatix.android.eyeguidecf.guide2015.model;

public enum LoadMode {
    LIST, DETAIL
}
