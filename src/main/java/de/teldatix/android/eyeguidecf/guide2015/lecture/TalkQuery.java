/*
 * Builds the SQL that loads talks from the VORTRAEGE table and turns each row into a Talk. LIST
 * mode selects the shorter column set, builds Talks with loadFromCursor and drops rows where FLAGS
 * & 4 is nonzero. Other modes select the detail columns, use loadDetails and ignore the flags. A
 * non-empty stand id limits the list to talks linked to that stand through a relation-table
 * subquery. The list is ordered by begin time, then title.
 */
package de.teldatix.android.eyeguidecf.guide2015.lecture;

import android.database.Cursor;

import common.util.text.EmptyChecks;
import de.teldatix.android.eyeguidecf.guide2015.model.AbstractEntityLoader;
import de.teldatix.android.eyeguidecf.guide2015.model.Entity;
import de.teldatix.android.eyeguidecf.guide2015.model.LoadMode;
import de.teldatix.android.eyeguidecf.guide2015.query.QueryBuilder;
import de.teldatix.android.eyeguidecf.guide2015.query.SqlQuery;

import static de.teldatix.android.eyeguidecf.guide2015.query.CursorUtils.joinColumn;

public class TalkQuery extends AbstractEntityLoader {

    /**
     * Must cover every column that Talk.loadFromCursor reads. DETAIL_COLUMNS adds the three that
     * only loadDetails reads.
     */
    protected static final String LIST_COLUMNS = joinColumn("VORTRAEGE", "ID") + ","
            + joinColumn("VORTRAEGE", "HALLE") + "," + joinColumn("VORTRAEGE", "TITEL") + ","
            + joinColumn("VORTRAEGE", "PERSISTENTE_ID") + "," + joinColumn("VORTRAEGE", "STAND") + ","
            + joinColumn("VORTRAEGE", "S_ORDER") + "," + joinColumn("VORTRAEGE", "FLAGS") + ","
            + joinColumn("VORTRAEGE", "BEGINN") + "," + joinColumn("VORTRAEGE", "ENDE") + ","
            + joinColumn("VORTRAEGE", "PARENT_ID") + "," + joinColumn("VORTRAEGE", "KATEGORIE") + ","
            + joinColumn("VORTRAEGE", "ORT");

    protected static final String DETAIL_COLUMNS = LIST_COLUMNS + ","
            + joinColumn("VORTRAEGE", "INFO") + "," + joinColumn("VORTRAEGE", "SPLASH_ID") + ","
            + joinColumn("VORTRAEGE", "INFO_LANG");

    /**
     * Null or empty means the list is not limited to a stand.
     */
    protected final String standId;


    public TalkQuery() {
        this(null);
    }

    public TalkQuery(final String standId) {
        this.standId = standId;
    }

    /**
     * Appends a subquery that selects the talk ids linked to standId. Callers place it inside "in
     * ( … )".
     */
    protected QueryBuilder appendStandFilter(final QueryBuilder qb) {
        return qb.append("select").appendWord(joinColumn("VORTRAEGE_STAENDE_REL", "VORTRAG_ID"))
                .appendWord("from").appendWord("VORTRAEGE_STAENDE_REL").appendWord("where")
                .appendWord(joinColumn("VORTRAEGE_STAENDE_REL", "STAND_ID")).appendWord("=").addArg(standId);
    }

    @Override
    protected SqlQuery buildDetailQuery(final LoadMode mode, final String persistentId) {
        final QueryBuilder qb = new QueryBuilder("select").appendWord(selectColumns(mode)).appendWord("from")
                .appendWord("VORTRAEGE").appendWord("where")
                .appendWord(joinColumn("VORTRAEGE", "PERSISTENTE_ID")).appendWord("=").addArg(persistentId);
        // The flag-4 condition is added only in LIST mode, where it hides flagged talks as the list
        // does. Other modes return the row whatever its flags.
        if (mode == LoadMode.LIST) {// on detail, always load
            qb.appendWord("and")
                    .appendWord(joinColumn("VORTRAEGE", "FLAGS"))
                    .appendWord("&")
                    .appendWord(Integer.toString(4))
                    .appendWord("= 0");
        }
        return qb.build();
    }

    @Override
    protected Entity createEntity(final LoadMode mode, final Cursor cursor) {
        // Must match selectColumns: LIST queries fetch only the list columns, so only LIST rows
        // are read with loadFromCursor.
        return mode == LoadMode.LIST ? new Talk().loadFromCursor(cursor) : new Talk().loadDetails(cursor);
    }

    @Override
    public Class getEntityClass() {
        return Talk.class;
    }

    @Override
    protected SqlQuery buildListQuery(final LoadMode mode) {
        final QueryBuilder qb = new QueryBuilder("select").appendWord(selectColumns(mode)).appendWord("from").appendWord("VORTRAEGE");
        // The relation's VORTRAG_ID values are matched against PERSISTENTE_ID, not ID.
        if (!EmptyChecks.isEmpty(standId)) {
            qb.appendWord("where")
                    .appendWord(joinColumn("VORTRAEGE", "PERSISTENTE_ID"))
                    .appendWord("in").appendWord("(");
            appendStandFilter(qb).appendWord(")");
        }

        if (mode == LoadMode.LIST) {// on detail, always load
            // Uses "and" when the stand filter has already opened the where clause, otherwise
            // "where". With a stand the query reads "… where PERSISTENTE_ID in ( select … ) and
            // FLAGS & 4 = 0 order by …".
            qb.appendWord(!EmptyChecks.isEmpty(standId) ? "and" : "where")
                    .appendWord(joinColumn("VORTRAEGE", "FLAGS"))
                    .appendWord("&")
                    .appendWord(Integer.toString(4))
                    .appendWord("= 0");
        }

        qb.appendWord("order by")
                .appendWord(joinColumn("VORTRAEGE", "BEGINN")).appendWord(",")
                .appendWord(joinColumn("VORTRAEGE", "TITEL"));
        return qb.build();
    }

    protected String selectColumns(final LoadMode mode) {
        // LIST picks the short column set; every other mode gets the detail columns.
        return mode == LoadMode.LIST ? LIST_COLUMNS : DETAIL_COLUMNS;
    }
}
