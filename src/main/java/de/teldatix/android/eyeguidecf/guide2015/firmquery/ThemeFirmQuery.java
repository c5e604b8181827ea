/*
 * Lists the firms linked to one theme through FIRMEN_THEMEN_REL, ordered by S_ORDER. It has no
 * PARENT_ID filter, so child firms are included, and FilteredFirmLoader relies on this when it
 * matches theme firms by their parent id. Detail queries and entity creation come from FirmQuery.
 */
package de.teldatix.android.eyeguidecf.guide2015.firmquery;

import de.teldatix.android.eyeguidecf.guide2015.model.LoadMode;
import de.teldatix.android.eyeguidecf.guide2015.query.CursorUtils;
import de.teldatix.android.eyeguidecf.guide2015.query.QueryBuilder;
import de.teldatix.android.eyeguidecf.guide2015.query.SqlQuery;

public final class ThemeFirmQuery extends FirmQuery
{
    final String themeId;

    public ThemeFirmQuery(final String themeId)
    {
        this.themeId = themeId;
    }

    /**
     * Appends a subquery that selects the ids of firms linked to themeId; the caller supplies the
     * parentheses around it.
     */
    protected QueryBuilder appendThemeSubquery(final QueryBuilder builder)
    {
        return builder
            .append("select")
            .appendWord(CursorUtils.joinColumn("FIRMEN_THEMEN_REL","FIRMA_ID"))
            .appendWord("from")
            .appendWord("FIRMEN_THEMEN_REL")
            .appendWord("where")
            .appendWord(CursorUtils.joinColumn("FIRMEN_THEMEN_REL","THEMA_ID"))
            .appendWord("=")
            .addArg(this.themeId);
    }

    @Override
    protected SqlQuery buildListQuery(final LoadMode mode)
    {
       final QueryBuilder builder = new QueryBuilder("select")
            .appendWord(getColumns(mode))
            .appendWord("from")
            .appendWord("FIRMEN")
            .appendWord("where")
            .appendWord(CursorUtils.joinColumn("FIRMEN","PERSISTENTE_ID"))
            .appendWord("in")
            .append("(");
       // The subquery goes inside the parentheses opened above, and only then is the ordering
       // clause added, so that it applies to the outer select.
       appendThemeSubquery(builder)
            .append(")")
            .appendWord("order by")
            .appendWord(CursorUtils.joinColumn("FIRMEN","S_ORDER"));
       return builder.build();
    }
}
