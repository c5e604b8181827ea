/*
 * Whether an adapter shows one cursor, or several merged with separator rows.
 */
package de.teldatix.android.eyeguidecf.adapter;

public enum ListMode {
    STANDARD,
    COMBOLIST
}
