/*
 * Holds one row of the FIRMEN table as an entity, filled from a database cursor. readList reads
 * the columns that list queries select; readDetails calls readList and then adds the address and
 * contact columns, so a detail object always carries the list fields too. The HALLE and STAND
 * columns are parsed into the locations groups, and getName joins these with the name into a
 * search key that is built on first use. getParentOrSelfId picks the id used to look up the level
 * that size() returns.
 */
package de.teldatix.android.eyeguidecf.guide2015.firmquery;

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
import de.teldatix.android.eyeguidecf.guide2015.query.CursorUtils;

public final class Company implements CountableEntity, NamedEntity, GroupedEntity, TitledEntity
{
    /**
     * Default for level, and so the value size() returns until readList replaces it with the
     * result of EntityFlags.getEntityFlags.
     */
    private static final int SIZE_UNKOWN = 2;

    /**
     * entity source table: FIRMEN
     */
    protected String firmId;
    protected String address;
    protected String city;
    protected String country;
    protected String email;
    protected String fax;
    protected Integer flags;
    protected String info;
    protected String listIcon;
    protected String logo;
    protected String name;
    protected String parentId;
    protected String persistentId;
    protected String phone;
    protected String profileUrl;
    protected String splashId;
    protected String website;
    protected String zipCode;
    protected String sortOrder;
    protected int level;
    protected String searchKey;
    /**
     * Hall and stand groups from GroupParser; these start as an empty array so that the loop in
     * getName works on an object that has not been read.
     */
    protected ValueGroup[] locations;

    private String mainExhibitorId;

    /**
     * Every string field starts as "", flags starts as 0 and locations as an empty array, so
     * getters return non-null values before any read; searchKey alone starts as null, which makes
     * getName build the key on its first call.
     */
    public Company()
    {
        super();
        this.firmId = "";
        this.address = "";
        this.city = "";
        this.country = "";
        this.email = "";
        this.fax = "";
        this.flags = 0;
        this.locations = new ValueGroup[0];
        this.info = "";
        this.listIcon = "";
        this.logo = "";
        this.name = "";
        this.parentId = "";
        this.persistentId = "";
        this.phone = "";
        this.profileUrl = "";
        this.splashId = "";
        this.website = "";
        this.zipCode = "";
        this.sortOrder = "";
        this.level = SIZE_UNKOWN;
        this.mainExhibitorId = "";
        this.searchKey = null;
    }

    /**
     * The locations array reference is shared with src, so changes to its elements are seen by
     * both objects, while setGroups on one object replaces only that object's reference.
     */
    protected Company(final Company src)
    {
        super();
        this.firmId = src.firmId;
        this.address = src.address;
        this.city = src.city;
        this.country = src.country;
        this.email = src.email;
        this.fax = src.fax;
        this.flags = src.flags;
        this.locations = src.locations;
        this.info = src.info;
        this.listIcon = src.listIcon;
        this.logo = src.logo;
        this.name = src.name;
        this.parentId = src.parentId;
        this.persistentId = src.persistentId;
        this.phone = src.phone;
        this.profileUrl = src.profileUrl;
        this.splashId = src.splashId;
        this.website = src.website;
        this.zipCode = src.zipCode;
        this.sortOrder = src.sortOrder;
        this.level = src.level;
        this.mainExhibitorId = src.mainExhibitorId;
    }

    // -------------------------------------------------------------------------
    // - public methods
    // -------------------------------------------------------------------------

    /**
     * returns a copy of this company (the search key is not copied)
     */
    @Override
    public Entity getParent()
    {
        return new Company(this);
    }

    /**
     * Reads exactly the columns in FirmQuery.baseColumns and passes a default of "" or 0 to each
     * CursorUtils call; the cursor must already be on the wanted row.
     */
    public Company readList(final Cursor cursor)
    {
        firmId = CursorUtils.getString(cursor, "ID", "");
        flags = CursorUtils.getInteger(cursor, "FLAGS", 0);
        listIcon = CursorUtils.getString(cursor, "LISTENICON", "");
        logo = CursorUtils.getString(cursor, "LOGO", "");
        name = CursorUtils.getString(cursor, "NAME", "");
        parentId = CursorUtils.getString(cursor, "PARENT_ID", "");
        persistentId = CursorUtils.getString(cursor, "PERSISTENTE_ID", "");
        sortOrder = CursorUtils.getString(cursor, "S_ORDER", "");
        // The hall string and the stand string are read separately and combined by GroupParser
        // into one array of ValueGroup.
        locations = GroupParser.parseGroups(CursorUtils.getString(cursor, "HALLE", ""),CursorUtils.getString(cursor, "STAND", "")); 
        // Must run after parentId and persistentId are read above, because getParentOrSelfId uses
        // both to choose the id whose flags set level.
        level = EntityFlags.getEntityFlags(Company.class, getParentOrSelfId());
        return this;
    }

    @Override
    public void setGroups(final ValueGroup[] groups)
    {
        this.locations = groups;
    }

    /**
     * True when any bit of mask is set in flags, e.g. flags 5 (binary 101) with mask 4 gives true
     * and with mask 2 gives false; a flags value of 0 returns false at once.
     */
    public boolean hasFlag(final int mask)
    {
        return this.flags != 0 && ((this.flags & mask) != 0);
    }

    @Override
    public int size()
    {
        return this.level;
    }

    /**
     * read list fields and details from the cursor
     * 
     * @param cursor
     */
    public Company readDetails(final Cursor cursor)
    {
        // readList runs first, so the list columns and level are set before the detail columns are
        // added.
        this.readList(cursor);
        address = CursorUtils.getString(cursor, "ADRESSE", "");
        city = CursorUtils.getString(cursor, "STADT", "");
        country = CursorUtils.getString(cursor, "LAND", "");
        email = CursorUtils.getString(cursor, "EMAIL", "");
        fax = CursorUtils.getString(cursor, "FAX", "");
        info = CursorUtils.getString(cursor, "INFO", "");
        phone = CursorUtils.getString(cursor, "TELEFON", "");
        profileUrl = CursorUtils.getString(cursor, "PROFILURL", "");
        splashId = CursorUtils.getString(cursor, "SPLASH_ID", "");
        website = CursorUtils.getString(cursor, "WEB", "");
        zipCode = CursorUtils.getString(cursor, "PLZ", "");
        mainExhibitorId = CursorUtils.getString(cursor, "HAUPTAUSSTELLER_ID", "");
        return this;
    }

    // -------------------------------------------------------------------------
    // - implementation of NamedEntity
    // -------------------------------------------------------------------------
    /**
     * get company uuid
     * 
     * always returns 'persistentId' field
     * 
     * @return uuid
     */
    @Override
    public String getUuid()
    {
        return persistentId;
    }

    /**
     * get the search key
     * 
     * built once from the 'name' field followed by all group keys and values
     * 
     * @return search key
     */
    @Override
    public String getName()
    {
    	// Example: name "Acme", one group with key "H1" and values "A" and "B" gives "AcmeH1AB".
    	// If name and groups are all empty the key stays "" and is rebuilt on every call.
    	if (TextUtils.isEmpty(searchKey)) {
    		searchKey = this.getDisplayName();
        	for (ValueGroup vg : locations) {
        		searchKey += vg.getKey();
        		for (String s:vg.getValues()) searchKey+= s;
        	}
    	}
        return searchKey;
    }

    // -------------------------------------------------------------------------
    // - implementation of GroupedEntity
    // -------------------------------------------------------------------------
    @Override
    public ValueGroup[] getGroups()
    {
        return locations;
    }

    @Override
    public GroupedEntity[] getChildren()
    {
    	// The split into child entities is done entirely by GroupParser.splitChildren, based on
    	// this company and its groups.
    	return GroupParser.splitChildren(this);
    }

    // -------------------------------------------------------------------------
    // - implementation of TitledEntity
    // -------------------------------------------------------------------------
	@Override
	public String getTitle()
	{
		// The title is the S_ORDER value, the same column that FirmQuery and ThemeFirmQuery sort
		// their lists by.
		return sortOrder;
	}

	public String getListIcon() {
		return listIcon;
	}

	public String getLogo() {
		return logo;
	}

	public String getDisplayName() {
		return name;
	}

	public String getParentId() {
		return parentId;
	}

    /**
     * "-1" is the PARENT_ID of a top-level firm (the value FirmQuery lists by), e.g. parentId "-1"
     * with persistentId "P7" gives "P7", and parentId "P3" gives "P3".
     */
    public String getParentOrSelfId() {
    	if (parentId == null || parentId.equals("-1")) return persistentId;
    	return parentId;
    }
}
