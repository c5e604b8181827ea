/*
 * Base contract for model entities: a parent entity and a string uuid.
 */
package de.teldatix.android.eyeguidecf.guide2015.model;

public interface Entity {

    Entity getParent();

    String getUuid();
}
