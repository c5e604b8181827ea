/*
 * A package-private, mutable builder for Company. Each setter stores its value and returns this,
 * so calls can be chained in any order before build. build then passes the builder to Company's
 * constructor, which copies the fields. id and name are fixed when the builder is created. Most
 * string fields default to an empty string, sortOrder defaults to null, and the int fields default
 * to 0. Setters store values exactly as given, so a null read from a cursor replaces the default.
 */
package de.teldatix.android.eyeguidecf.model;

class CompanyBuilder {

	final String id;

	/**
	 * This becomes the Company's description, and it must not be null because the constructor
	 * calls replaceAll on it.
	 */
	final String name;

	/**
	 * This has no default and stays null unless setSortOrder is called. It ends up in Company's
	 * inherited name field.
	 */
	String sortOrder;

	String street = "";

	String city = "";

	String zip = "";

	String phone = "";

	String fax = "";

	String country = "";

	String email = "";

	String web = "";

	String info = "";

	String hall = "";

	String stand = "";

	/**
	 * The "" default makes Company.hasParent return false. A null set here makes hasParent throw
	 * instead.
	 */
	String parentId = "";

	String persistentId = "";

	String logo = "";

	String modified = "";

	String deleted = "";

	String splashId = "";

	int status;

	String listenIcon = "";

	/**
	 * 0 means no bits are set, so crossReference is false and every hasFlag call returns false.
	 */
	int flags;

	/**
	 * The "" default is not "-1", so Company.hasMainExhibitor returns true unless "-1" is set
	 * explicitly.
	 */
	String mainExhibitorId = "";

	public CompanyBuilder(final String exhibitorId, final String expickname) {
		this.id = exhibitorId;
		this.name = expickname;
	}

	/**
	 * Each call creates a new Company from the current field values. The builder can be reused,
	 * and later setter calls do not change a Company already built.
	 */
	public Company build() {
		return new Company(this);
	}

	public CompanyBuilder setStreet(final String street) {
		this.street = street;
		return this;
	}

	public CompanyBuilder setZip(final String zip) {
		this.zip = zip;
		return this;
	}

	public CompanyBuilder setSortOrder(final String sortOrder) {
		this.sortOrder = sortOrder;
		return this;
	}

	public CompanyBuilder setFlags(final int flags) {
		this.flags = flags;
		return this;
	}

	public CompanyBuilder setCity(final String city) {
		this.city = city;
		return this;
	}

	public CompanyBuilder setMainExhibitorId(final String mainExhibitorId) {
		this.mainExhibitorId = mainExhibitorId;
		return this;
	}

	public CompanyBuilder setPhone(final String phone) {
		this.phone = phone;
		return this;
	}

	public CompanyBuilder setFax(final String fax) {
		this.fax = fax;
		return this;
	}

	public CompanyBuilder setCountry(final String country) {
		this.country = country;
		return this;
	}

	public CompanyBuilder setListenIcon(final String listenIcon) {
		this.listenIcon = listenIcon;
		return this;
	}

	public CompanyBuilder setEmail(final String email) {
		this.email = email;
		return this;
	}

	public CompanyBuilder setWeb(final String web) {
		this.web = web;
		return this;
	}

	public CompanyBuilder setInfo(final String info) {
		this.info = info;
		return this;
	}

	public CompanyBuilder setHall(final String hall) {
		this.hall = hall;
		return this;
	}

	public CompanyBuilder setStand(final String stand) {
		this.stand = stand;
		return this;
	}

	public CompanyBuilder setParentId(final String parentId) {
		this.parentId = parentId;
		return this;
	}

	public CompanyBuilder setPersistentId(final String persistentId) {
		this.persistentId = persistentId;
		return this;
	}

	public CompanyBuilder setLogo(final String logo) {
		this.logo = logo;
		return this;
	}

	public CompanyBuilder setModified(final String modified) {
		this.modified = modified;
		return this;
	}

	public CompanyBuilder setDeleted(final String deleted) {
		this.deleted = deleted;
		return this;
	}

	public CompanyBuilder setSplashId(final String splashId) {
		this.splashId = splashId;
		return this;
	}

	public CompanyBuilder setStatus(final int status) {
		this.status = status;
		return this;
	}
}
