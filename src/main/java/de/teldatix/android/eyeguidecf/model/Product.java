/*
 * Turns a catalog cursor row into an immutable Product, taking most text from the row and the
 * modified, deleted and status values from FavoritesDatabase keyed by the row's persistent id.
 * Pipe-separated strings are split into arrays at construction. Identity for equals and hashCode
 * rests only on persistentId, so two rows with the same persistent id count as the same product.
 */
package de.teldatix.android.eyeguidecf.model;

import android.database.Cursor;
import android.text.TextUtils;

import common.util.text.EmptyChecks;
import de.teldatix.android.eyeguidecf.data.FavoritesDatabase;
import de.teldatix.android.eyeguidecf.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class Product extends Entity implements Locatable, Category {

    private final String description;
    private final String stand;
    private final String firmaId;
    private final String info;
    private final String logo;
    private final String web;
    private final String pictures;
    private final String pictureTexts;
    private String[] categoryArray;
    private String categories;
    private String[] tagArray;

    /**
     * id, persistentId, order, modified, deleted and status are fields inherited from Entity and
     * set here. The description must not be null, since replaceAll runs on it without a check.
     */
    private Product(String id, String description, String categories, String stand, String info, String firmaId, String persistentId, String logo, String web, String pictures, String pictureTexts, String order, String modified, String deleted, int status) {
        this.id = id;
        // A pipe marks a line break, so 'Red|Blue' becomes 'Red' and 'Blue' on separate lines.
        this.description = description.replaceAll("\\|", "\n");
        this.categories = categories;
        // categoryArray stays null when categories is empty, so readers must check for null; 'a|b'
        // gives two entries.
        if (!EmptyChecks.isEmpty(categories)) this.categoryArray = categories.split("\\|");
        this.stand = stand;
        // tagArray is built from the stand string, not from categories, and stays null when stand
        // is empty.
        if (!TextUtils.isEmpty(stand)) this.tagArray = stand.split("\\|");
        this.info = info;
        this.firmaId = firmaId;
        this.persistentId = persistentId;
        this.logo = logo;
        this.web = web;
        this.pictures = pictures;
        this.pictureTexts = pictureTexts;
        this.order = order;
        this.modified = modified;
        this.deleted = deleted;
        this.status = status;
    }

    public static Product fromCursor(Cursor cursor) {
        // The persistent id is read first because it keys the three FavoritesDatabase lookups
        // below. The categories argument comes from the HALLE column, and S_ORDER is passed on as
        // text.
        String persistentId = AppUtils.getColumnString(cursor, "PERSISTENTE_ID");
        return new Product(
                // id
                AppUtils.getColumnString(cursor, "ID"),
                // desc
                AppUtils.getColumnString(cursor, "TITEL"),
                // cats
                AppUtils.getColumnString(cursor, "HALLE"),
                // stand
                AppUtils.getColumnString(cursor, "STAND"),
                // info
                AppUtils.getColumnString(cursor, "INFO"),
                // firmaid
                AppUtils.getColumnString(cursor, "FIRMA_ID"),
                // perid
                AppUtils.getColumnString(cursor, "PERSISTENTE_ID"),
                // logo
                AppUtils.getColumnString(cursor, "LOGO"),
                // web
                AppUtils.getColumnString(cursor, "WEB"),
                // pictures
                AppUtils.getColumnString(cursor, "BILDER"),
                // pictureTexts
                AppUtils.getColumnString(cursor, "BILDER_TEXTE"),
                // order
                AppUtils.getColumnString(cursor, "S_ORDER"),
                // modified
                FavoritesDatabase.INSTANCE.getFavoriteColumn(persistentId, EntityType.PRODUCT, "modified"),
                // deleted
                FavoritesDatabase.INSTANCE.getFavoriteColumn(persistentId, EntityType.PRODUCT, "is_deleted"),
                // state
                FavoritesDatabase.INSTANCE.getFavoriteInt(persistentId, EntityType.PRODUCT, "status"));
    }



    @Override
    public String getDisplayName() {
        return description;
    }

    public String getInfo() {
        return info;
    }

    public String getFirmaId() {
        return firmaId;
    }

    public String getLogo() {
        return logo;
    }

    public String getWeb() {
        return web;
    }

    public String getPictures() {
        return pictures;
    }

    public String getPictureTexts() {
        return pictureTexts;
    }

    @Override
    public boolean equals(Object o) {
        // Any object of exactly this class with an equal persistentId matches, even if every other
        // field differs; two null ids also match.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        Product product = (Product) o;
        return persistentId == null ? product.persistentId == null : persistentId.equals(product.persistentId);
    }

    @Override
    public int hashCode() {
        // Hashes only persistentId, which keeps it consistent with equals; a null id gives 0 + 301
        // = 301.
        int hash = persistentId != null ? persistentId.hashCode() : 0;
        hash += 301;
        return hash;
    }

    @Override
    public EntityType getEntityType() {
        return EntityType.PRODUCT;
    }

    @Override
    public List getStands() {
      // Returns a new empty list on every call.
      List list = new ArrayList();
        return list;
    }
}
