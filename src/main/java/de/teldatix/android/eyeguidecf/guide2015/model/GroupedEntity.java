/*
 * An entity that carries value groups and child entities.
 */
package de.teldatix.android.eyeguidecf.guide2015.model;

public interface GroupedEntity extends Entity {

    ValueGroup[] getGroups();

    void setGroups(ValueGroup[] groups);

    GroupedEntity[] getChildren();
}
