/*
 * Lists the firms that share a main exhibitor id with a given firm, leaving out that firm itself
 * by its persistent id. Unlike FirmQuery's list, it has no PARENT_ID or map filter and no
 * ordering; detail queries are inherited.
 */
package de.teldatix.android.eyeguidecf.guide2015.firmquery;

import de.teldatix.android.eyeguidecf.guide2015.model.LoadMode;
import de.teldatix.android.eyeguidecf.guide2015.query.CursorUtils;
import de.teldatix.android.eyeguidecf.guide2015.query.QueryBuilder;
import de.teldatix.android.eyeguidecf.guide2015.query.SqlQuery;

public final class SiblingFirmQuery extends FirmQuery
{
    private final String persistentId;
    private final String mainExhibitorId;

    public SiblingFirmQuery(final String persistentId, final String mainExhibitorId)
    {
        this.persistentId = persistentId;
        this.mainExhibitorId = mainExhibitorId;
    }

    @Override
    protected SqlQuery buildListQuery(final LoadMode mode)
    {
       // Example: mainExhibitorId "M1" and persistentId "P2" return every row whose
       // HAUPTAUSSTELLER_ID is "M1" except the row for "P2"; the arguments are bound in that
       // order.
       return new QueryBuilder("select")
            .appendWord(getColumns(mode))
            .appendWord("from")
            .appendWord("FIRMEN")
            .appendWord("where")
            .appendWord(CursorUtils.joinColumn("FIRMEN","HAUPTAUSSTELLER_ID"))
            .appendWord("=")
            .addArg(this.mainExhibitorId)
            .appendWord("and")
            .appendWord(CursorUtils.joinColumn("FIRMEN","PERSISTENTE_ID"))
            .appendWord("<>")
            .addArg(this.persistentId)
            .build();
    }
}
