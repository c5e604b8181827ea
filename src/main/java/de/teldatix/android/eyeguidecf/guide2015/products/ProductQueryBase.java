/*
 * Builds the SQL that loads products from the PRODUKTE table and turns each row into a Product.
 * LIST mode selects the list columns and builds Products with loadFromCursor. Other modes select
 * the detail columns and use loadDetails. A detail query fetches one product by persistent id and
 * applies no flag filter. A list query can be limited to one company.
 */
package de.teldatix.android.eyeguidecf.guide2015.products;

import android.database.Cursor;

import de.teldatix.android.eyeguidecf.guide2015.model.AbstractEntityLoader;
import de.teldatix.android.eyeguidecf.guide2015.model.Entity;
import de.teldatix.android.eyeguidecf.guide2015.model.LoadMode;
import de.teldatix.android.eyeguidecf.guide2015.query.QueryBuilder;
import de.teldatix.android.eyeguidecf.guide2015.query.SqlQuery;

import static de.teldatix.android.eyeguidecf.guide2015.query.CursorUtils.joinColumn;

public class ProductQueryBase extends AbstractEntityLoader {
	/**
	 * Limits the list to this company's products; null lists all.
	 */
	private final String companyId;

	public ProductQueryBase() {
		this(null);
	}

	public ProductQueryBase(final String companyId) {
		this.companyId = companyId;
	}

	/**
	 * Must cover every column that Product.loadFromCursor reads. DETAIL_COLUMNS adds those that
	 * only loadDetails reads.
	 */
	protected static final String LIST_COLUMNS = joinColumn("PRODUKTE", "ID") + ","
			+ joinColumn("PRODUKTE", "HALLE") + "," + joinColumn("PRODUKTE", "TITEL") + ","
			+ joinColumn("PRODUKTE", "LOGO") + "," + joinColumn("PRODUKTE", "PERSISTENTE_ID") + ","
			+ joinColumn("PRODUKTE", "STAND") + "," + joinColumn("PRODUKTE", "UNTERTITEL") + ","
			+ joinColumn("PRODUKTE", "S_ORDER");

	protected static final String DETAIL_COLUMNS = LIST_COLUMNS + ","
			+ joinColumn("PRODUKTE", "INFO") + ","
			+ joinColumn("PRODUKTE", "SPLASH_ID") + ","
			+ joinColumn("PRODUKTE", "WEB") + ","
			+ joinColumn("PRODUKTE", "BILDER") + ","
			+ joinColumn("PRODUKTE", "BILDER_TEXTE") + ","
			+ joinColumn("PRODUKTE", "FIRMA_ID");

	@Override
	protected SqlQuery buildDetailQuery(final LoadMode mode, final String persistentId) {
		// Looks up one row by PERSISTENTE_ID; no condition on company or flags is added.
		return new QueryBuilder("select").appendWord(selectColumns(mode)).appendWord("from")
		.appendWord("PRODUKTE").appendWord("where")
		.appendWord(joinColumn("PRODUKTE",
				"PERSISTENTE_ID")).appendWord("=").addArg(persistentId).appendWord("order by")
				.addArg(joinColumn("PRODUKTE", "S_ORDER")).build();
	}

	@Override
	protected Entity createEntity(final LoadMode mode, final Cursor cursor) {
		// Must match selectColumns, because LIST queries fetch only the columns that
		// loadFromCursor reads.
		return mode == LoadMode.LIST ? new Product().loadFromCursor(cursor) : new Product().loadDetails(cursor);
	}

	@Override
	public Class getEntityClass() {
		return Product.class;
	}

	@Override
	protected SqlQuery buildListQuery(final LoadMode mode) {
		final QueryBuilder query = new QueryBuilder("select").appendWord(selectColumns(mode)).appendWord("from")
				.appendWord("PRODUKTE");
		// Only null skips the filter. An empty string still adds "where FIRMA_ID =" with an empty
		// value.
		if (companyId != null) {
			query.appendWord("where").appendWord(joinColumn("PRODUKTE", "FIRMA_ID")).appendWord("=").addArg(companyId);
		}
		return query.appendWord("order by").addArg(joinColumn("PRODUKTE", "S_ORDER")).build();
	}

	protected String selectColumns(final LoadMode mode) {
		// LIST picks the short column set; every other mode gets the detail columns.
		return mode == LoadMode.LIST ? LIST_COLUMNS : DETAIL_COLUMNS;
	}
}
