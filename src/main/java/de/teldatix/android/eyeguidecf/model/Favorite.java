/*
 * A Favorite is a user's stored bookmark of a company, talk, product, brand or info entity, kept
 * in FavoritesDatabase. It is made either from a stored row with fromCursor or from a live Entity.
 * getEntity resolves the bookmarked entity lazily from PublicDbDao, using the type and entity id.
 * save inserts or updates, depending on whether id is still -1.
 */
package de.teldatix.android.eyeguidecf.model;

import android.database.Cursor;

import de.teldatix.android.eyeguidecf.data.FavoritesDatabase;
import de.teldatix.android.eyeguidecf.data.PublicDbDao;
import de.teldatix.android.eyeguidecf.util.AppUtils;

public class Favorite {

	/**
	 * -1 marks a favorite that came from an Entity rather than from a stored row; save uses it to
	 * choose insert.
	 */
	private Integer id = -1;

	private String entityId;

	private String url = "";

	private String modifiedDate = null;

	private boolean deleted = false;

	/**
	 * New favorites start with status 1 and rank -1.
	 */
	private Integer status = 1;

	private EntityType type;

	private Entity entity;

	private Integer rank = -1;

	private Favorite() {
	}

	private Favorite(final int id, final String entityId, final int typeId, final String url, final String modifiedDate, final String deleted, final int status, final int rank) {
		this.id = id;
		this.entityId = entityId;
		// The stored type column is an ordinal index into EntityType. Reordering the enum
		// constants would therefore change the meaning of stored rows, and an out-of-range value
		// throws ArrayIndexOutOfBoundsException.
		this.type = EntityType.values()[typeId];
		this.modifiedDate = modifiedDate;
		// is_deleted is stored as 0 or 1.
		this.deleted = "1".equals(deleted) || Boolean.parseBoolean(deleted);
		this.status = status;
		this.rank = rank;
		this.url = url;
	}

	/**
	 * Most entities are stored under their own persistent id. A company with a parent is stored
	 * under the parent's persistent id instead, as in Company.getRootId. An entity of any other
	 * class leaves type null.
	 */
	public Favorite(final Entity entity) {
		this.entityId = entity.getPersistentId();
		if (entity instanceof Talk) {
			this.type = EntityType.TALK;
		} else if (entity instanceof Company) {
			Company company = (Company) entity;
			Company parent = company.getParentCompany();
			this.entityId = parent != null ? parent.persistentId : entity.getPersistentId();
			this.type = EntityType.COMPANY;
		} else if (entity instanceof Product) {
			this.type = EntityType.PRODUCT;
		} else if (entity instanceof Brand) {
			this.type = EntityType.BRAND;
		} else if (entity instanceof Contact) {
			this.type = EntityType.INFO;
		}
	}

	public static Favorite fromCursor(final Cursor cursor) {
		// _id is read through its column index with getInt, while the other ints come from
		// AppUtils.getColumnInt.
		return new Favorite(cursor.getInt(AppUtils.getColumnIndex(cursor, "_id")),
			AppUtils.getColumnString(cursor, "entity_id"),
			AppUtils.getColumnInt(cursor, "type"),
			AppUtils.getColumnString(cursor, "url"),
			AppUtils.getColumnString(cursor, "modified"),
			AppUtils.getColumnString(cursor, "is_deleted"),
			AppUtils.getColumnInt(cursor, "status"),
			AppUtils.getColumnInt(cursor, "rank"));
	}

	/**
	 * Brands and info entries are looked up by plain id, the other types by persistent id; for
	 * brands the two are the same value. A found entity is cached, while a null result is looked
	 * up again on the next call.
	 */
	public Entity getEntity() {
		if (entity == null) {
			switch (type) {
				case COMPANY:
					entity = PublicDbDao.INSTANCE.getCompanyByPersistentId(entityId);
					break;
				case TALK:
					entity = PublicDbDao.INSTANCE.getTalkByPersistentId(entityId);
					break;
				case PRODUCT:
					entity = PublicDbDao.INSTANCE.getProductByPersistentId(entityId);
					break;
				case BRAND:
					entity = PublicDbDao.INSTANCE.getBrandById(entityId);
					break;
				case INFO:
					entity = PublicDbDao.INSTANCE.getPressinfoById(entityId);
			}
		}
		return entity;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public void setModifiedDate(String modifiedDate) {
		this.modifiedDate = modifiedDate;
	}

	public void setDeleted(boolean deleted) {
		this.deleted = deleted;
	}

	public Integer getId() {
		return id;
	}

	public String getUrl() {
		return url;
	}

	public String getModifiedDate() {
		return modifiedDate;
	}

	public boolean isDeleted() {
		return deleted;
	}

	public Integer getStatus() {
		return status;
	}

	public Integer getRank() {
		return rank;
	}

	public String getEntityId() {
		return entityId;
	}

	public EntityType getType() {
		return type;
	}

	public void save() {
		// A favorite made from an Entity reaches this point with id -1 and is inserted. One read
		// with fromCursor carries its stored _id and is updated.
		if (id == -1) {
			FavoritesDatabase.INSTANCE.insertFavorite(this);
		} else {
			FavoritesDatabase.INSTANCE.updateFavorite(this);
		}
	}
}
