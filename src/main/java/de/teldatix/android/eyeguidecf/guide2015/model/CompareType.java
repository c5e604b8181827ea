/*
 * Picks equality (NONE) or a like pattern with wildcards placed per constant.
 */
package de.teldatix.android.eyeguidecf.guide2015.model;

public enum CompareType {
    NONE, PRAFIX, SUFFIX, INNER
}
