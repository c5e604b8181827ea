/*
 * An entity that also exposes an integer size.
 */
package de.teldatix.android.eyeguidecf.guide2015.model;

public interface CountableEntity extends Entity {
    int size();
}
