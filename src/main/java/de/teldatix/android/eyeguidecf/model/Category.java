/*
 * Lets code treat any entity alike by its id, type, name and display name.
 */
package de.teldatix.android.eyeguidecf.model;

/**
 * An entity that can carry notes and picture notes, keyed by its entity id and type.
 */
public interface Category {

    String getEntityId();

    EntityType getEntityType();

    String getName();

    String getDisplayName();
}
