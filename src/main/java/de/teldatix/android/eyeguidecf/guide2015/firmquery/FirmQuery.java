/*
 * Loads Company entities from the FIRMEN table through the hooks of AbstractEntityLoader:
 * buildListQuery, buildDetailQuery and createEntity. LIST mode selects baseColumns and reads rows
 * with Company.readList; every other mode selects extendedColumns and uses readDetails, so the
 * column lists and the readers must stay in step. The list query returns top-level firms,
 * optionally limited to one map or one stand, ordered by S_ORDER. Subclasses replace
 * buildListQuery and reuse getColumns and the detail query.
 */
package de.teldatix.android.eyeguidecf.guide2015.firmquery;

import android.database.Cursor;

import de.teldatix.android.eyeguidecf.guide2015.model.AbstractEntityLoader;
import de.teldatix.android.eyeguidecf.guide2015.model.Entity;
import de.teldatix.android.eyeguidecf.guide2015.model.LoadMode;
import de.teldatix.android.eyeguidecf.guide2015.query.CursorUtils;
import de.teldatix.android.eyeguidecf.guide2015.query.QueryBuilder;
import de.teldatix.android.eyeguidecf.guide2015.query.SqlQuery;

import common.util.text.EmptyChecks;

public class FirmQuery extends AbstractEntityLoader
{
    /**
     * Exactly the columns that Company.readList reads; a field added to readList needs its column
     * here.
     */
    protected static final String baseColumns = new StringBuilder()
        .append(CursorUtils.joinColumn("FIRMEN","ID")).append(",")
        .append(CursorUtils.joinColumn("FIRMEN","LISTENICON")).append(",")
        .append(CursorUtils.joinColumn("FIRMEN","LOGO")).append(",")
        .append(CursorUtils.joinColumn("FIRMEN","NAME")).append(",")
        .append(CursorUtils.joinColumn("FIRMEN","PARENT_ID")).append(",")
        .append(CursorUtils.joinColumn("FIRMEN","PERSISTENTE_ID")).append(",")
        .append(CursorUtils.joinColumn("FIRMEN","STAND")).append(",")
        .append(CursorUtils.joinColumn("FIRMEN","HALLE")).append(",")
        .append(CursorUtils.joinColumn("FIRMEN","FLAGS")).append(",")
        .append(CursorUtils.joinColumn("FIRMEN","S_ORDER"))
        .toString();

    /**
     * The base columns followed by the columns that Company.readDetails adds.
     */
    protected static final String extendedColumns = baseColumns + ","
        + new StringBuilder()
        .append(CursorUtils.joinColumn("FIRMEN","ADRESSE")).append(",")
        .append(CursorUtils.joinColumn("FIRMEN","STADT")).append(",")
        .append(CursorUtils.joinColumn("FIRMEN","LAND")).append(",")
        .append(CursorUtils.joinColumn("FIRMEN","FAX")).append(",")
        .append(CursorUtils.joinColumn("FIRMEN","INFO")).append(",")
        .append(CursorUtils.joinColumn("FIRMEN","TELEFON")).append(",")
        .append(CursorUtils.joinColumn("FIRMEN","PROFILURL")).append(",")
        .append(CursorUtils.joinColumn("FIRMEN","SPLASH_ID")).append(",")
        .append(CursorUtils.joinColumn("FIRMEN","WEB")).append(",")
        .append(CursorUtils.joinColumn("FIRMEN","PLZ")).append(",")
        .append(CursorUtils.joinColumn("FIRMEN","HAUPTAUSSTELLER_ID"))
        .toString();

    /**
     * Either may be null; the no-argument constructor sets both to null, which leaves the list
     * query without a map or stand filter.
     */
    protected final String mapId;
    protected final String standId;

    public FirmQuery()
    {
        this(null,null);
    }

    public FirmQuery(final String mapId,final String standId)
    {
        this.mapId = mapId;
        this.standId = standId;
    }

    @Override
    protected SqlQuery buildDetailQuery(final LoadMode mode, final String id)
    {
        return new QueryBuilder("select")
            .appendWord(getColumns(mode))
            .appendWord("from")
            .appendWord("FIRMEN")
            .appendWord("where")
            .appendWord(CursorUtils.joinColumn("FIRMEN","PERSISTENTE_ID"))
            .appendWord("=")
            .addArg(id)
            .build();
    }

    @Override
    protected Entity createEntity(final LoadMode mode,final Cursor cursor)
    {
        // LIST mode reads only the list fields; any other mode reads the details too, matching the
        // columns chosen by getColumns.
        return mode == LoadMode.LIST ? new Company().readList(cursor) : new Company()
            .readDetails(cursor);
    }

    @Override
    public Class getEntityClass()
    {
        return Company.class;
    }

    /**
     * firms having a stand with an element on the map
     */
    protected QueryBuilder appendMapFilter(final QueryBuilder builder)
    {
        return builder
            .appendWord("select")
            .appendWord(CursorUtils.joinColumn("FIRMEN_STAENDE_REL","FIRMA_ID"))
            .appendWord("from")
            .appendWord("FIRMEN_STAENDE_REL")
            .appendWord("where")
            .appendWord(CursorUtils.joinColumn("FIRMEN_STAENDE_REL","STAND_ID"))
            .appendWord("in")
            .appendWord("(")
            .appendWord("select")
            .appendWord(CursorUtils.joinColumn("STAENDE_KARTENELEMENTE_REL","STAND_ID"))
            .appendWord("from")
            .appendWord("STAENDE_KARTENELEMENTE_REL")
            .appendWord("where")
            .appendWord(CursorUtils.joinColumn("STAENDE_KARTENELEMENTE_REL","KARTENELEMENT_ID"))
            .appendWord("in")
            .appendWord("(")
            .appendWord("select")
            .appendWord(CursorUtils.joinColumn("KARTENELEMENTE","ID"))
            .appendWord("from")
            .appendWord("KARTENELEMENTE")
            .appendWord("where")
            .appendWord(CursorUtils.joinColumn("KARTENELEMENTE","KARTEN_ID"))
            .appendWord("=")
            .addArg(this.mapId)
            .appendWord("))");
    }

    @Override
    protected SqlQuery buildListQuery(final LoadMode mode)
    {
        final QueryBuilder builder = new QueryBuilder("select")
            .appendWord(getColumns(mode))
            .appendWord("from")
            .appendWord("FIRMEN")
            .appendWord("where")
            .appendWord(CursorUtils.joinColumn("FIRMEN","PARENT_ID"))
            .appendWord("=")
            .addArg("-1");
        // When both are set, mapId is used and standId is ignored; when neither is set, all
        // top-level firms are listed.
        if(!EmptyChecks.isEmpty(this.mapId))
        {
        	builder
            	.appendWord("and")
            	.appendWord(CursorUtils.joinColumn("FIRMEN","PERSISTENTE_ID"))
            	.appendWord("in")
				.appendWord("(");
        	appendMapFilter(builder).appendWord(")");
        } else if(!EmptyChecks.isEmpty(this.standId)){
        	builder
            	.appendWord("and")
            	.appendWord(CursorUtils.joinColumn("FIRMEN","PERSISTENTE_ID"))
            	.appendWord("in")
				.appendWord("(");
        	appendStandFilter(builder).appendWord(")");
        }
        return builder
            .appendWord("order by")
            .appendWord(CursorUtils.joinColumn("FIRMEN","S_ORDER"))
            .build();
    }

    /**
     * Appends a subquery that selects the ids of firms linked to the stand with id standId; the
     * caller supplies the parentheses around it.
     */
    protected QueryBuilder appendStandFilter(final QueryBuilder builder)
    {
        return builder
            .appendWord("select")
            .appendWord(CursorUtils.joinColumn("FIRMEN_STAENDE_REL", "FIRMA_ID"))
            .appendWord("from")
            .appendWord("FIRMEN_STAENDE_REL")
            .appendWord("where")
            .appendWord(CursorUtils.joinColumn("FIRMEN_STAENDE_REL", "STAND_ID"))
            .appendWord("=")
            .addArg(this.standId);
    }

    /**
     * LIST mode gets baseColumns and every other mode gets extendedColumns, matching the reader
     * chosen in createEntity.
     */
    protected String getColumns(final LoadMode mode)
    {
        return mode == LoadMode.LIST ? baseColumns : extendedColumns;
    }
}
