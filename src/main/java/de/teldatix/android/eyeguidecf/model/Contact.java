/*
 * Builds one press-info record from a cursor row. fromCursor reads the columns by name into a
 * ContentBuilder, using the ID column as both id and persistent id. The constructor then copies
 * the builder's values into the Entity fields and its own. Its entity type is INFO, so favorites
 * and notes for it are stored under that type.
 */
package de.teldatix.android.eyeguidecf.model;

import android.database.Cursor;

import de.teldatix.android.eyeguidecf.util.AppUtils;

/**
 * Press info record. Its persistent id is the row id, as for brands.
 */
public class Contact extends Entity {

    private final String firmaId;
    private final String stand;
    private final String hall;
    private final String info;
    private final String logo;
    private final String web;
    private final String splashId;
    private final String pictures;
    private final String pictureTexts;

    Contact(ContentBuilder builder) {
        this.id = builder.id;
        this.persistentId = builder.persistentId;
        this.name = builder.title;
        // Entity keeps the order as text, so the builder's int order is converted; 7 becomes "7".
        this.order = Integer.toString(builder.order);
        this.firmaId = builder.firmaId;
        this.stand = builder.stand;
        // The builder's hall field is named halle; fromCursor fills it through setHall.
        this.hall = builder.halle;
        this.info = builder.info;
        this.logo = builder.logo;
        this.web = builder.web;
        this.splashId = builder.splashId;
        this.pictures = builder.pictures;
        this.pictureTexts = builder.pictureTexts;
    }

    /**
     * Reads the row the cursor is on and does not move the cursor, so the caller does the
     * iterating.
     */
    public static Contact fromCursor(Cursor cursor) {
        String id = AppUtils.getColumnString(cursor, "ID");
        // Passing the same value twice makes the persistent id equal to the row id.
        return new ContentBuilder(id, id)
                .setTitle(AppUtils.getColumnString(cursor, "TITEL"))
                .setFirmaId(AppUtils.getColumnString(cursor, "FIRMA_ID"))
                .setHall(AppUtils.getColumnString(cursor, "HALLE"))
                .setStand(AppUtils.getColumnString(cursor, "STAND"))
                .setInfo(AppUtils.getColumnString(cursor, "INFO"))
                .setLogo(AppUtils.getColumnString(cursor, "LOGO"))
                .setWeb(AppUtils.getColumnString(cursor, "WEB"))
                .setSplashId(AppUtils.getColumnString(cursor, "SPLASH_ID"))
                .setPictures(AppUtils.getColumnString(cursor, "BILDER"))
                .setPictureTexts(AppUtils.getColumnString(cursor, "BILDER_TEXTE"))
                .build();
    }

    /** The line shown under the name: the press info's text. */
    public String getJobTitle() {
        return info;
    }

    public String getFirmaId() {
        return firmaId;
    }

    public String getStand() {
        return stand;
    }

    public String getHall() {
        return hall;
    }

    public String getInfo() {
        return info;
    }

    public String getLogo() {
        return logo;
    }

    public String getWeb() {
        return web;
    }

    public String getSplashId() {
        return splashId;
    }

    public String getPictures() {
        return pictures;
    }

    public String getPictureTexts() {
        return pictureTexts;
    }

    @Override
    public EntityType getEntityType() {
        // INFO's ordinal is the type stored with this record's favorites and notes.
        return EntityType.INFO;
    }
}
