/*
 * A Brand is built from a public database row by fromCursor through BrandBuilder. That row is
 * merged with per-user values (modified, deleted and status) looked up in FavoritesDatabase under
 * the brand's ID. The constructor also uses the ID as the persistent id, and it turns '|' in the
 * info text into line breaks. Address fields may hold null or the literal text "null"; the private
 * helpers and getZip return an empty string for both. getAddress joins zip, phone, country and fax
 * into one line.
 */
package de.teldatix.android.eyeguidecf.model;

import android.database.Cursor;

import de.teldatix.android.eyeguidecf.data.FavoritesDatabase;
import de.teldatix.android.eyeguidecf.util.AppUtils;

public class Brand extends Entity implements Category {

	private final String description;

	private final String zip;

	private final String country;

	private final String phone;

	private final String fax;

	private final String email;

	private final String web;

	private final String city;

	private final String street;

	private final String logo;

	private final String firmaId;

	private final String firma;

	private final String splashId;

	private final String sortOrder;

	Brand(BrandBuilder entityBuilder) {
		this.id = entityBuilder.id;
		// Brand has no separate persistent-id column. The plain ID takes that role, which matches
		// the favorites lookups below, also keyed by ID.
		this.persistentId = entityBuilder.id;
		this.name = entityBuilder.name;
		// info must not be null here, because replaceAll is called on it directly.
		this.description = entityBuilder.info.replaceAll("\\|", "\n");
		this.modified = entityBuilder.modified;
		this.deleted = entityBuilder.deleted;
		this.status = entityBuilder.status;

		this.zip = entityBuilder.zip;
		this.country = entityBuilder.country;
		this.phone = entityBuilder.phone;
		this.fax = entityBuilder.fax;
		this.email = entityBuilder.email;
		this.web = entityBuilder.web;
		this.city = entityBuilder.city;
		this.street = entityBuilder.street;
		this.logo = entityBuilder.logo;
		this.firma = entityBuilder.firma;
		this.firmaId = entityBuilder.firmaId;
		this.splashId = entityBuilder.splashId;
		this.sortOrder = entityBuilder.sortOrder;
	}

	public static Brand fromCursor(final Cursor cursor) {
		// The same ID value that goes to the builder is also the key for the three favorites
		// lookups.
		final String entityId = AppUtils.getColumnString(cursor, "ID");
		BrandBuilder entityBuilder = new BrandBuilder(AppUtils.getColumnString(cursor, "ID"), AppUtils.getColumnString(cursor, "NAME"));
		entityBuilder.setInfo(AppUtils.getColumnString(cursor, "INFO"))
			.setCountry(AppUtils.getColumnString(cursor, "LAND"))
			.setCity(AppUtils.getColumnString(cursor, "STADT"));
		entityBuilder.setPhone(AppUtils.getColumnString(cursor, "TELEFON"))
			.setWeb(AppUtils.getColumnString(cursor, "WEB"))
			.setEmail(AppUtils.getColumnString(cursor, "EMAIL"))
			.setFax(AppUtils.getColumnString(cursor, "FAX"));
		entityBuilder.setZip(AppUtils.getColumnString(cursor, "PLZ"))
			.setStreet(AppUtils.getColumnString(cursor, "ADRESSE"))
			.setLogo(AppUtils.getColumnString(cursor, "LOGO"))
			.setSortOrder(AppUtils.getColumnString(cursor, "S_ORDER"));
		entityBuilder.setSplashId(AppUtils.getColumnString(cursor, "SPLASH_ID"))
			.setFirmaId(AppUtils.getColumnString(cursor, "FIRMA_ID"))
			.setFirma(AppUtils.getColumnString(cursor, "FIRMA"));
		// Each call runs three separate FavoritesDatabase lookups for this one brand row.
		entityBuilder.setModified(FavoritesDatabase.INSTANCE.getFavoriteColumn(entityId, EntityType.BRAND, "modified"))
			.setDeleted(FavoritesDatabase.INSTANCE.getFavoriteColumn(entityId, EntityType.BRAND, "is_deleted"))
			.setStatus(FavoritesDatabase.INSTANCE.getFavoriteInt(entityId, EntityType.BRAND, "status"));
		return entityBuilder.build();
	}

	/**
	 * The literal string "null" is treated as a missing value, the same as a Java null.
	 */
	private String countryOrEmpty() {
		return (country == null || country.equals("null")) ? "" : country;
	}

	private String phoneOrEmpty() {
		return (phone == null || phone.equals("null")) ? "" : phone;
	}

	private String faxOrEmpty() {
		return (fax == null || fax.equals("null")) ? "" : fax;
	}

	@Override public String getDescription() {
		return description;
	}

	public String getSplashId() {
		return splashId;
	}

	public String getSortOrder() {
		return sortOrder;
	}

	public String getEmail() {
		return email;
	}

	public String getWeb() {
		return web;
	}

	public String getCity() {
		return city;
	}

	public String getStreet() {
		return street;
	}

	public String getLogo() {
		return logo;
	}

	public String getFirmaId() {
		return firmaId;
	}

	public String getZip() {
		return (zip == null || zip.equals("null")) ? "" : zip;
	}

	public String getAddress() {
		// Example: zip "12345", phone "0301", country "DE" and fax null give "12345, 0301 DE".
		// When the zip is empty, no comma is added. trim removes only leading and trailing spaces.
		return (getZip() + ("".equals(getZip()) ? "" : ", ") + phoneOrEmpty() + " " + countryOrEmpty() + " " + faxOrEmpty()).trim();
	}

	public String getFirma() {
		return firma;
	}

	@Override public EntityType getEntityType() {
		return EntityType.BRAND;
	}
}
