/*
 * A Company is built from a cursor row along this chain: fromObject, then fromCursor, then
 * CompanyBuilder, then the constructor. Per-user modified, deleted and status values come from
 * FavoritesDatabase, keyed by the persistent id. The constructor swaps roles: the NAME column
 * becomes the description and display name, while S_ORDER fills the inherited name field. The hall
 * and stand strings are split on '|' into arrays whose entries pair up by index. Social links, the
 * parent company and the stands are fetched from PublicDbDao on demand. Only the social links are
 * cached; the others query each time they are called. Equality and the hash code depend only on
 * the persistent id.
 */
package de.teldatix.android.eyeguidecf.model;

import android.database.Cursor;
import android.text.TextUtils;

import de.teldatix.android.eyeguidecf.EyeGuideCFApp;
import de.teldatix.android.eyeguidecf.data.FavoritesDatabase;
import de.teldatix.android.eyeguidecf.data.PublicDbDao;
import de.teldatix.android.eyeguidecf.util.AppUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

public class Company extends Entity implements Locatable, Category, SocialLinks {

	private final String description;

	private final String street;

	private final String city;

	private final String zip;

	private final String country;

	private final String phone;

	private final String fax;

	private final String email;

	private final String web;

	private final String info;

	private String hall; // | trennzeichen

	/**
	 * This stays null when hall is null or empty. Entry i belongs with standArray[i].
	 */
	private String[] hallArray;

	private final String stand; // | trennzeichen

	private String[] standArray;

	private final String parentId;

	private final String logo;

	private final String splashId;

	private final String listenIcon;

	private final int flags;

	private final String mainExhibitorId;

	/**
	 * This is null until getSocialLinks first fills it, and the loaded list is then reused.
	 */
	private ArrayList socialLinks;
	private boolean crossReference;

	Company(CompanyBuilder entityBuilder) {
		this.id = entityBuilder.id;
		// name must not be null. Its '|' separators become newlines in the description, which is
		// also what getDisplayName returns.
		this.description = entityBuilder.name.replaceAll("\\|", "\n");
		this.name = entityBuilder.sortOrder;

		this.street = entityBuilder.street;
		this.city = entityBuilder.city;
		this.zip = entityBuilder.zip;
		this.country = entityBuilder.country;
		this.phone = entityBuilder.phone;
		this.fax = entityBuilder.fax;
		this.email = entityBuilder.email;
		this.web = entityBuilder.web;
		this.info = entityBuilder.info;

		this.hall = entityBuilder.hall;
		if (!TextUtils.isEmpty(this.hall)) {
			this.hallArray = this.hall.split("\\|");
		}
		this.stand = entityBuilder.stand;
		if (!TextUtils.isEmpty(this.stand)) {
			this.standArray = this.stand.split("\\|");
		}
		this.parentId = entityBuilder.parentId;
		this.persistentId = entityBuilder.persistentId;
		this.logo = entityBuilder.logo;
		this.modified = entityBuilder.modified;
		this.deleted = entityBuilder.deleted;
		this.splashId = entityBuilder.splashId;
		this.status = entityBuilder.status;
		this.listenIcon = entityBuilder.listenIcon;
		this.flags = entityBuilder.flags;

		this.socialLinks = null;
		this.mainExhibitorId = entityBuilder.mainExhibitorId;
		// crossReference caches bit 2 of flags; hasFlag tests any bit at call time.
		this.crossReference = (this.flags & 2) != 0;
	}

	/**
	 * Builds a new list from every returned row and then closes the cursor. Each run replaces any
	 * earlier list.
	 */
	private void loadSocialLinks() {
		this.socialLinks = new ArrayList();
		final Cursor cursor = PublicDbDao.INSTANCE.getSocialLinks(persistentId, "F");
		while (cursor.moveToNext()) {
			// S_TYP selects the network through SocialNetwork.fromString, and S_URL is kept as the
			// link's username.
			SocialNetwork network = SocialNetwork.fromString(AppUtils.getColumnString(cursor, "S_TYP"));
			String username = AppUtils.getColumnString(cursor, "S_URL");
			socialLinks.add(new SocialLink(network, username));
		}
		cursor.close();
	}

	private static Company fromCursor(final Cursor cursor) {
		// The persistent id, not ID, keys the favorites lookups below, unlike Brand.
		final String persistentId = AppUtils.getColumnString(cursor, "PERSISTENTE_ID");
		String info = AppUtils.getColumnString(cursor, "INFO");
		// A null info stays null. Here '|' becomes an HTML "<br>", whereas the description uses
		// newlines.
		if (info != null) {
			info = info.replaceAll("\\|", "<br>");
		}

		// Only ID and NAME are required by the builder. Every other field keeps the builder's
		// default unless set, and a null column value replaces that default.
		return new CompanyBuilder(AppUtils.getColumnString(cursor, "ID"), AppUtils.getColumnString(cursor, "NAME")).setInfo(info)
			.setCountry(AppUtils.getColumnString(cursor, "LAND"))
			.setCity(AppUtils.getColumnString(cursor, "STADT"))
			.setPhone(AppUtils.getColumnString(cursor, "TELEFON"))
			.setWeb(AppUtils.getColumnString(cursor, "WEB"))
			.setEmail(AppUtils.getColumnString(cursor, "EMAIL"))
			.setFax(AppUtils.getColumnString(cursor, "FAX"))
			.setZip(AppUtils.getColumnString(cursor, "PLZ"))
			.setStreet(AppUtils.getColumnString(cursor, "ADRESSE"))
			.setHall(AppUtils.getColumnString(cursor, "HALLE"))
			.setStand(AppUtils.getColumnString(cursor, "STAND"))
			.setParentId(AppUtils.getColumnString(cursor, "PARENT_ID"))
			.setPersistentId(AppUtils.getColumnString(cursor, "PERSISTENTE_ID"))
			.setLogo(AppUtils.getColumnString(cursor, "LOGO"))
			.setSortOrder(AppUtils.getColumnString(cursor, "S_ORDER"))
			.setSplashId(AppUtils.getColumnString(cursor, "SPLASH_ID"))
			.setListenIcon(AppUtils.getColumnString(cursor, "LISTENICON"))
			.setMainExhibitorId(AppUtils.getColumnString(cursor, "HAUPTAUSSTELLER_ID"))
			.setModified(FavoritesDatabase.INSTANCE.getFavoriteColumn(persistentId, EntityType.COMPANY, "modified"))
			.setDeleted(FavoritesDatabase.INSTANCE.getFavoriteColumn(persistentId, EntityType.COMPANY, "is_deleted"))
			.setStatus(FavoritesDatabase.INSTANCE.getFavoriteInt(persistentId, EntityType.COMPANY, "status"))
			.setFlags(AppUtils.getColumnInt(cursor, "FLAGS"))
			.build();
	}

	/**
	 * Only a Cursor is accepted; any other type throws IllegalArgumentException naming that type.
	 */
	public static Company fromObject(final Object object) {
		if (object instanceof Cursor) {
			return fromCursor((Cursor) object);
		}
		throw new IllegalArgumentException("Not supported: " + object.getClass().getName());
	}

	public String getLogo() {
		return logo;
	}

	/**
	 * A company with a parent reports the parent's persistent id as its root, otherwise its own.
	 * This costs one database lookup per call.
	 */
	@Override protected String getRootId() {
		final Company parentCompany = getParentCompany();
		return parentCompany != null ? parentCompany.persistentId : persistentId;
	}

	@Override public List getSocialLinks() {
		if (socialLinks == null) {
			loadSocialLinks();
		}
		return socialLinks;
	}

	public Company getParentCompany() {
		// "-1" or nothing in PARENT_ID means no parent. Otherwise every call runs a database lookup.
		return hasParent() ? PublicDbDao.INSTANCE.getCompanyById(parentId) : null;
	}

	/**
	 * Returns true if any bit of the given mask is set. For example, hasFlag(3) is true for flags
	 * 2.
	 */
	public boolean hasFlag(final int flag) {
		return (flags & flag) != 0;
	}

	@Override public String getDescription() {
		return description;
	}

	/** The company's name; the inherited name field holds the sort order. */
	@Override public String getDisplayName() {
		return description;
	}

	public String getCity() {
		// Like getZip and getCountry, this returns an empty string for null or the literal "null".
		return (city == null || city.equals("null")) ? "" : city;
	}

	@Override public boolean equals(final Object o) {
		if (o != null && getClass() == o.getClass()) {
			Company entity = (Company) o;
			// Two companies are equal exactly when their persistent ids are equal, or both are
			// null, which matches hashCode.
			return (persistentId == null) ? entity.persistentId == null : persistentId.equals(entity.persistentId);
		}
		return false;
	}

	public String getZip() {
		return (zip == null || zip.equals("null")) ? "" : zip;
	}

	public String getCountry() {
		return (country == null || country.equals("null")) ? "" : country;
	}

	public String getPhone() {
		return phone;
	}

	public String getFax() {
		return fax;
	}

	public String getEmail() {
		return email;
	}

	public String getWeb() {
		return web;
	}

	public String getInfo() {
		return info;
	}

	public String getSplashId() {
		return splashId;
	}

	public String getStreet() {
		return (street == null || street.equals("null")) ? "" : street;
	}

	/**
	 * @return kompletter Text des Adressblocks Beispiel: Straße Hausnummer PLZ Or CH-3012 Bern
	 */
	public String getAddressText() {
		final StringBuilder addressText = new StringBuilder();

		// Example: street "Main 1", empty zip, city "Bern" and country "CH" give "Main
		// 1\nBern\nCH". If every part is empty, the lone newline is trimmed away and the result is
		// "".
		addressText.append(getStreet());
		if (addressText.length() != 0) {
			addressText.append("\n");
		}
		final String zip = getZip();
		if (!TextUtils.isEmpty(zip)) {
			addressText.append(zip);
			addressText.append(" "); // Leerzeichen
		}
		addressText.append(getCity()).append("\n").append(getCountry());

		return addressText.toString().trim();
	}

	@Override public EntityType getEntityType() {
		return EntityType.COMPANY;
	}

	public String getHall() {
		return hall;
	}

	public String getStand() {
		return stand;
	}

	@Override public List getStands() {
		// Stands are looked up by the row ID, not by the persistent id.
		return PublicDbDao.INSTANCE.getStandsByCompany(id);
	}

	/**
	 * Hall/stand pairs from the raw columns that have no matching stand entry.
	 */
	public ArrayList getUnmatchedStands() {
		// Example: hall "A|B|C", stand "1|2|3" and one stand entry with hall "a" and name "1". The
		// keys a_1, b_2 and c_3 are built, a_1 is removed, and "B 2" and "C 3" are returned in
		// HashMap order. This runs only when both arrays have the same length and there are more
		// raw stands than stand entries. Duplicate keys keep their last index.
		final List stands = getStands();
		final ArrayList unmatchedStands = new ArrayList();
		if (hallArray != null && standArray != null) {
			if (standArray.length == hallArray.length && standArray.length > stands.size()) {
				HashMap halls = new HashMap();

				for (int i = 0; i < standArray.length; i++) {
					String key = hallArray[i].toLowerCase() + "_" + standArray[i].toLowerCase();
					halls.put(key, i);
				}

				for (Exhibitor stand : (List<Exhibitor>) stands) {
					String key = stand.getHall().toLowerCase() + "_" + stand.getName().toLowerCase();
					halls.remove(key);
				}
				for (Integer index : (Collection<Integer>) halls.values()) {
					unmatchedStands.add(hallArray[index] + EyeGuideCFApp.getInstance().space + standArray[index]);
				}
			}
		}
		return unmatchedStands;
	}

	public String getParentId() {
		return parentId;
	}

	public boolean isCrossReference() {
		return crossReference;
	}

	public boolean hasParent() {
		// parentId must not be null. Both an empty value and "-1" mean there is no parent.
		return !parentId.equals("") && !parentId.equals("-1");
	}

	public String getMainExhibitorId() {
		return mainExhibitorId;
	}

	public boolean isMainExhibitor() {
		// The own persistent id is compared with the main exhibitor id, ignoring case.
		return hasMainExhibitor() && getPersistentId().equalsIgnoreCase(getMainExhibitorId());
	}

	public boolean hasMainExhibitor() {
		// Any value other than "-1" (compared ignoring case) counts as a main exhibitor being set.
		// The builder's "" default therefore counts too.
		return !"-1".equalsIgnoreCase(getMainExhibitorId());
	}

	@Override public int hashCode() {
		// Equal persistent ids give equal hashes; a null id hashes as 0 before the constant is
		// added.
		int result = (persistentId != null ? persistentId.hashCode() : 0);
		result += 355;
		return result;
	}
}
