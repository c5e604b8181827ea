package de.teldatix.android.eyeguidecf.model;

import java.util.List;

/**
 * An entity that has stands.
 */
public interface Locatable {

    /** @return the stands as {@link Exhibitor} records */
    List getStands();
}
