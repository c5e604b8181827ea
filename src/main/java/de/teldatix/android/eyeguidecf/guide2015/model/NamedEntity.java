/*
 * An entity that also exposes a name string.
 */
package de.teldatix.android.eyeguidecf.guide2015.model;

public interface NamedEntity extends Entity {

    String getName();
}
