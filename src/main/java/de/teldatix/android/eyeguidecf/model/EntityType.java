/*
 * Names the kind of each record; COMPANY has ordinal 0 and THEME ordinal 7.
 */
package de.teldatix.android.eyeguidecf.model;

/**
 * Kinds of entities. The ordinal is stored in the favorites, notes and picnotes tables, so the
 * order of the constants must never change.
 */
public enum EntityType {
    COMPANY, TALK, PRODUCT, BRAND, INFO, BOOKMARK, PERSON, THEME
}
