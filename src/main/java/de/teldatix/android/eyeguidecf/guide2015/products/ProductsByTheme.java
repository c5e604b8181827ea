/*
 * Lists the products linked to one theme through the product-theme relation table. It replaces
 * only the list query; detail queries and row mapping come from the base class.
 */
package de.teldatix.android.eyeguidecf.guide2015.products;

import de.teldatix.android.eyeguidecf.guide2015.model.LoadMode;
import de.teldatix.android.eyeguidecf.guide2015.query.QueryBuilder;
import de.teldatix.android.eyeguidecf.guide2015.query.SqlQuery;

import static de.teldatix.android.eyeguidecf.guide2015.query.CursorUtils.joinColumn;

public class ProductsByTheme extends ProductQueryBase {
	final String themeId;

	public ProductsByTheme(final String themeId) {
		this.themeId = themeId;
	}

	/**
	 * Appends a subquery that selects the product ids linked to themeId. The caller wraps it in
	 * parentheses.
	 */
	protected QueryBuilder appendThemeFilter(final QueryBuilder qb) {
		return qb.append("select").appendWord(joinColumn("PRODUKTE_THEMEN_REL", "PRODUKT_ID")).appendWord("from")
				.appendWord("PRODUKTE_THEMEN_REL").appendWord("where")
				.appendWord(joinColumn("PRODUKTE_THEMEN_REL", "THEMA_ID")).appendWord("=").addArg(themeId);
	}

	@Override
	protected SqlQuery buildListQuery(final LoadMode mode) {
		// Replaces the base list query, so no company filter is added. The query reads "select …
		// from PRODUKTE where PERSISTENTE_ID in (select PRODUKT_ID from PRODUKTE_THEMEN_REL where
		// THEMA_ID = themeId) order by S_ORDER".
		final QueryBuilder qb = new QueryBuilder("select").appendWord(selectColumns(mode)).appendWord("from")
				.appendWord("PRODUKTE").appendWord("where")
				.appendWord(joinColumn("PRODUKTE", "PERSISTENTE_ID")).appendWord("in").append("(");
		appendThemeFilter(qb).append(")").appendWord("order by").appendWord(joinColumn("PRODUKTE", "S_ORDER"));
		return qb.build();
	}
}
