/*
 * The layout last applied to a recycled row: none yet, an entity, or a separator.
 */
package de.teldatix.android.eyeguidecf.adapter;

public enum RowType {
    INITIAL, ENTITY, SEPARATOR
}
