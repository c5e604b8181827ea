/*
 * Lists the quick link kinds a QuickLink type string must name exactly.
 */
package de.teldatix.android.eyeguidecf.model;

public enum QuickLinkType {
    HTML_FAVORITES,
    CATALOG,
    QUICKLINKS,
    HIGHLIGHTS,
    INFO,
    MAP,
    WCFINDER,
    QRSCANNER,
    RSS,
    SEARCH
}
