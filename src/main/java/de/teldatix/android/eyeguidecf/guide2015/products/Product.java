/*
 * Holds one product read from a cursor row. loadFromCursor fills the list fields and looks up the
 * entity flags at once, and loadDetails calls it and then reads the company, picture, info, scan,
 * splash and web columns. getName builds the search text on first use and caches it. The copy
 * constructor copies every field except that cache.
 */
package de.teldatix.android.eyeguidecf.guide2015.products;

import android.database.Cursor;
import android.text.TextUtils;

import de.teldatix.android.eyeguidecf.guide2015.model.CountableEntity;
import de.teldatix.android.eyeguidecf.guide2015.model.Entity;
import de.teldatix.android.eyeguidecf.guide2015.model.EntityFlags;
import de.teldatix.android.eyeguidecf.guide2015.model.GroupParser;
import de.teldatix.android.eyeguidecf.guide2015.model.GroupedEntity;
import de.teldatix.android.eyeguidecf.guide2015.model.NamedEntity;
import de.teldatix.android.eyeguidecf.guide2015.model.TitledEntity;
import de.teldatix.android.eyeguidecf.guide2015.model.ValueGroup;

import static de.teldatix.android.eyeguidecf.guide2015.query.CursorUtils.getString;

/**
 * product that is displayed in a list and can have detail information.
 */
@SuppressWarnings("serial")
public final class Product implements CountableEntity, NamedEntity, GroupedEntity, TitledEntity {

    /**
     * Default to empty strings, so getters never return null before loading.
     */
    protected String productId = "", sortOrder = "", persistentId = "";

    protected ValueGroup[] locations = new ValueGroup[0];
    private String title = "", subtitle = "", pictureTexts = "";
    private String firmId = "", info = "", splashId = "", pictures = "", logo = "";
    private String scanId = "", web = "";

    /**
     * Flags returned by size(). It stays 0 until loadFromCursor looks them up, and copies keep the
     * parent's value.
     */
    private int cacheKey = 0;
    private String cachedSearchText = null;

    public Product() {
    }

    /**
     * Shallow copy that shares the locations array with parent. The search text is set to null so
     * getName rebuilds it.
     */
    protected Product(final Product parent) {
        productId = parent.productId;
        locations = parent.locations;
        firmId = parent.firmId;
        pictureTexts = parent.pictureTexts;
        pictures = parent.pictures;
        info = parent.info;
        logo = parent.logo;
        persistentId = parent.persistentId;
        scanId = parent.scanId;
        sortOrder = parent.sortOrder;
        splashId = parent.splashId;
        subtitle = parent.subtitle;
        title = parent.title;
        web = parent.web;
        cacheKey = parent.cacheKey;
        cachedSearchText = null;
    }

    @Override
    public Entity getParent() {
        // Returns a copy made with the copy constructor, not a separate parent product.
        return new Product(this);
    }

    public Product loadFromCursor(final Cursor c) {
        productId = getString(c, "ID", "");
        logo = getString(c, "LOGO", "");
        persistentId = getString(c, "PERSISTENTE_ID", "");
        sortOrder = getString(c, "S_ORDER", "");
        title = getString(c, "TITEL", "");
        subtitle = getString(c, "UNTERTITEL", "");

        locations = GroupParser.parseGroups(getString(c, "HALLE", ""), getString(c, "STAND", ""));
        // Flags are read here, on each load, and not on first use as Talk does. A product that was
        // never loaded reports 0.
        cacheKey = EntityFlags.getEntityFlags(getClass(), persistentId);
        return this;
    }

    @Override
    public void setGroups(final ValueGroup[] groups) {
        locations = groups;
    }

    @Override
    public int size() {
        return cacheKey;
    }

    /**
     * The cursor must hold every column in the detail set, since loadFromCursor runs first and the
     * detail columns are read after it.
     */
    public Product loadDetails(final Cursor c) {
        loadFromCursor(c);
        firmId = getString(c, "FIRMA_ID", "");
        pictureTexts = getString(c, "BILDER_TEXTE", "");
        pictures = getString(c, "BILDER", "");
        info = getString(c, "INFO", "");
        scanId = getString(c, "SCAN_ID", "");
        splashId = getString(c, "SPLASH_ID", "");
        web = getString(c, "WEB", "");

        return this;
    }

    @Override
    public String getUuid() {
        return persistentId;
    }

    @Override
    public String getName() {
        // Built while the cache is empty: title, then each group's key followed by its values,
        // then subtitle, with no separators. Title "Lamp", group "B" with value "7" and subtitle
        // "LED" give "LampB7LED".
        if (TextUtils.isEmpty(cachedSearchText)) {
            cachedSearchText = getDisplayTitle();
            for (final ValueGroup group : locations) {
                cachedSearchText += group.getKey();
                for (final String value : group.getValues()) cachedSearchText += value;
            }
            cachedSearchText += getSubtitle();
        }
        return cachedSearchText;
    }

    @Override
    public ValueGroup[] getGroups() {
        return locations;
    }

    @Override
    public GroupedEntity[] getChildren() {
        return GroupParser.splitChildren(this);
    }

    /**
     * Returns the sort order. The plain title comes from getDisplayTitle.
     */
    @Override
    public String getTitle() {
        return sortOrder;
    }

    public String getLogo() {
        return logo;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getDisplayTitle() {
        return title;
    }

}
