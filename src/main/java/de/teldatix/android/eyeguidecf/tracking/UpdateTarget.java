/*
 * Names the content pack kinds; UpdateTask skips packs parsed as UNDEFINED.
 */
package de.teldatix.android.eyeguidecf.tracking;

public enum UpdateTarget {
    UNDEFINED, DATABASE, PICTURES, WEB
}
