/*
 * Collects one brand's column values step by step and hands itself to a new Brand in build(). Only
 * id and name are required, and they stay fixed. Every setter returns the builder so calls chain,
 * and a later call to the same setter replaces the earlier value.
 */
package de.teldatix.android.eyeguidecf.model;

/**
 * Collects row values for Brand. Text fields start as "" so unset ones are empty, but setters
 * store whatever they are given, including null from a cursor.
 */
class BrandBuilder {

	/**
	 * Set only in the constructor; no setter exists for id or name.
	 */
	final String id;

	final String name;

	String info = "";

	String zip = "";

	String country = "";

	String phone = "";

	String fax = "";

	String email = "";

	String web = "";

	String city = "";

	String street = "";

	String logo = "";

	String firma = "";

	String firmaId = "";

	String splashId = "";

	String sortOrder = "";

	String modified = "";

	String deleted = "";

	/**
	 * Stays 0, the int default, until setStatus is called.
	 */
	int status;

	BrandBuilder(String id, String name) {
		this.id = id;
		this.name = name;
	}

	BrandBuilder setInfo(String info) {
		this.info = info;
		return this;
	}

	BrandBuilder setCountry(String country) {
		this.country = country;
		return this;
	}

	BrandBuilder setCity(String city) {
		this.city = city;
		return this;
	}

	BrandBuilder setPhone(String phone) {
		this.phone = phone;
		return this;
	}

	BrandBuilder setWeb(String web) {
		this.web = web;
		return this;
	}

	BrandBuilder setEmail(String email) {
		this.email = email;
		return this;
	}

	BrandBuilder setFax(String fax) {
		this.fax = fax;
		return this;
	}

	BrandBuilder setZip(String zip) {
		this.zip = zip;
		return this;
	}

	BrandBuilder setStreet(String street) {
		this.street = street;
		return this;
	}

	BrandBuilder setLogo(String logo) {
		this.logo = logo;
		return this;
	}

	BrandBuilder setSortOrder(String sortOrder) {
		this.sortOrder = sortOrder;
		return this;
	}

	BrandBuilder setSplashId(String splashId) {
		this.splashId = splashId;
		return this;
	}

	BrandBuilder setFirmaId(String firmaId) {
		this.firmaId = firmaId;
		return this;
	}

	BrandBuilder setFirma(String firma) {
		this.firma = firma;
		return this;
	}

	BrandBuilder setModified(String modified) {
		this.modified = modified;
		return this;
	}

	BrandBuilder setDeleted(String deleted) {
		this.deleted = deleted;
		return this;
	}

	BrandBuilder setStatus(int status) {
		this.status = status;
		return this;
	}

	/**
	 * Each call creates a new Brand and passes it this builder.
	 */
	Brand build() {
		return new Brand(this);
	}
}
