/*
 * Holds the id, name and persistent id shared by theme records. getName returns getDescription,
 * which gives the raw name, so a subclass that overrides getDescription changes both.
 */
package de.teldatix.android.eyeguidecf.model;

/**
 * Base of the tree records (themes) read from the public database.
 */
public abstract class Node {

    protected String id;
    protected String name;
    protected String persistentId;

    public String getId() {
        return id;
    }

    /** The name to show: the description. */
    public String getName() {
        return getDescription();
    }

    public String getPersistentId() {
        return persistentId;
    }

    public String getDescription() {
        return name;
    }
}
