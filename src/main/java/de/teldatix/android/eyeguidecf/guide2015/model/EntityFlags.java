/*
 * Builds a bit mask for an entity from its stored favorites data. The entity class picks an
 * EntityType, and FavoritesDatabase supplies a status count and two yes/no checks. These map to
 * one of three base bits plus optional note and favorite bits.
 */
package de.teldatix.android.eyeguidecf.guide2015.model;

import de.teldatix.android.eyeguidecf.data.FavoritesDatabase;
import de.teldatix.android.eyeguidecf.model.EntityType;
import de.teldatix.android.eyeguidecf.guide2015.firmquery.Company;
import de.teldatix.android.eyeguidecf.guide2015.products.Product;
import de.teldatix.android.eyeguidecf.guide2015.lecture.Talk;

public final class EntityFlags {

    private static final int CONTENT_COMPANY = 1 << 1;
    private static final int CONTENT_PRODUCT = 1 << 2;
    private static final int CONTENT_PRODUCTLINE = 1 << 3;
    private static final int CONTENT_NOTE = 1 << 4;
    private static final int CONTENT_FAVORITE = 1 << 5;


    /**
     * Only the Company, Product and Talk classes are mapped; any other class throws a
     * RuntimeException before the database is queried.
     */
    public static int getEntityFlags(Class entityClass, String uuid) {
        EntityType type;

        if (Company.class.equals(entityClass)) {
            type = EntityType.COMPANY;
        } else if (Product.class.equals(entityClass)) {
            type = EntityType.PRODUCT;
        } else if (Talk.class.equals(entityClass)) {
            type = EntityType.TALK;
        } else {
            throw new RuntimeException("Create entity mapping here");
        }

        int countBookmarks = FavoritesDatabase.INSTANCE.getStatus(uuid, type);
        boolean hasBookmark = FavoritesDatabase.INSTANCE.hasNote(type, uuid);
        boolean isFavorites = FavoritesDatabase.INSTANCE.hasPicNotes(uuid, type);

        int flags = 0;
        // Status 1 gives CONTENT_PRODUCT, 2 gives CONTENT_PRODUCTLINE, and every other value,
        // including 0, gives CONTENT_COMPANY; e.g. status 2 with a note yields 8 | 16 = 24.
        switch(countBookmarks) {
            case 1:
                flags = CONTENT_PRODUCT;
                break;
            case 2:
                flags = CONTENT_PRODUCTLINE;
                break;
            default:
                flags = CONTENT_COMPANY;
                break;
        }
        if (hasBookmark) {
            flags = flags | CONTENT_NOTE;
        }
        if (isFavorites) {
            flags = flags | CONTENT_FAVORITE;
        }

        return flags;
    }
}
