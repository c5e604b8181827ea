/*
 * Contract for loading all entities of one class in a given load mode.
 */
package de.teldatix.android.eyeguidecf.guide2015.model;

import java.util.ArrayList;

public interface EntityLoader {

    Class getEntityClass();

    ArrayList<? extends Entity> loadAll(LoadMode mode);
}
