/*
 * An entity that also exposes a title string.
 */
package de.teldatix.android.eyeguidecf.guide2015.model;

public interface TitledEntity extends Entity {

    String getTitle();
}
