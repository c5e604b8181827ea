/*
 * Holds the common fields of a database record and reads and writes its favorite state through
 * FavoritesDatabase.INSTANCE. Each getFavoriteState call fetches the state anew and caches it in
 * status. setFavoriteState loads or creates the Favorite row, saves it and updates the cache.
 * setFavorite acts only when that cache is 0, and subclasses fill the fields and supply the entity
 * type.
 */
package de.teldatix.android.eyeguidecf.model;

import de.teldatix.android.eyeguidecf.data.FavoritesDatabase;

/**
 * Base of the records read from the public database. The favorite state lives in the favorites
 * database under the root id, so a sub-company shares its parent's state.
 */
public abstract class Entity implements Category {

    protected String id;
    protected String persistentId;
    protected String name;
    protected String modified;
    protected String deleted;
    protected int status;
    protected String order;

    public String getId() {
        return id;
    }

    public String getPersistentId() {
        return persistentId;
    }

    /** The name to show: the display name. */
    @Override
    public String getName() {
        return getDisplayName();
    }

    public String getDescription() {
        return name;
    }

    @Override
    public String getDisplayName() {
        return name;
    }

    @Override
    public abstract EntityType getEntityType();

    /**
     * By default each record uses its own persistent id; a subclass can override this so that
     * several records share one favorite row.
     */
    protected String getRootId() {
        return persistentId;
    }

    @Override
    public String getEntityId() {
        return persistentId;
    }

    /** Same as {@link #getEntityId()}: the key the favorites database and the sync use. */
    public String getKey() {
        return getEntityId();
    }

    /** @return 0 none, 1 checked, 2 complete, as stored under the root id */
    public int getFavoriteState() {
        status = FavoritesDatabase.INSTANCE.getStatus(getRootId(), getEntityType());
        return status;
    }

    /**
     * Stores the state in the favorites database, inserting the favorite row on first use.
     */
    public void setFavoriteState(int state) {
        // Looked up by the root id and the ordinal of the entity type.
        Favorite favorite = FavoritesDatabase.INSTANCE.getFavorite(getRootId(), getEntityType().ordinal());
        if (favorite == null) {
            favorite = new Favorite(this);
        }
        favorite.setStatus(state);
        favorite.save();
        status = state;
    }

    /** Marks the entity as a favorite when it is none yet; used by the sync and the notes. */
    public void setFavorite(boolean favorite) {
        // status reflects only the last read or write through the methods above. A state of 1 or 2
        // is left as it is, and false changes nothing.
        if (favorite && status == 0) {
            setFavoriteState(1);
        }
    }
}
