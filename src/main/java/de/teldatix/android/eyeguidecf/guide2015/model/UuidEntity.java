/*
 * An entity with a freshly generated random UUID and a stored name; getParent always returns null.
 */
package de.teldatix.android.eyeguidecf.guide2015.model;

import java.util.UUID;

public final class UuidEntity implements Entity {

    /**
     * Holds the constructor argument, which getName returns.
     */
    final String parent;
    final String uuid;

    public UuidEntity(String parent) {
        this.parent = parent;
        this.uuid = UUID.randomUUID().toString();
    }

    @Override
    public Entity getParent() {
        return null;
    }

    @Override
    public String getUuid() {
        return uuid;
    }

    public String getName() {
        return parent;
    }
}
