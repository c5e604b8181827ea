package de.teldatix.android.eyeguidecf.model;

import java.util.List;

/**
 * An entity with links to social networks.
 */
public interface SocialLinks {

    /** @return the {@link SocialLink} records */
    List getSocialLinks();
}
