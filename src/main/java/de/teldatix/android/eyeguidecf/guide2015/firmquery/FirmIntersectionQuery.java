/*
 * Builds the list query for top-level firms (PARENT_ID "-1") narrowed by extra column conditions
 * and by topic sets. Each topic set is a list of topic ids, and a firm passes only if it is linked
 * to at least one topic from every set; this is built as subqueries joined by SQL INTERSECT.
 * Detail queries and entity creation are inherited from FirmQuery.
 */
package de.teldatix.android.eyeguidecf.guide2015.firmquery;

import de.teldatix.android.eyeguidecf.guide2015.model.ColumnCondition;
import de.teldatix.android.eyeguidecf.guide2015.model.LoadMode;
import de.teldatix.android.eyeguidecf.guide2015.query.CursorUtils;
import de.teldatix.android.eyeguidecf.guide2015.query.QueryBuilder;
import de.teldatix.android.eyeguidecf.guide2015.query.SqlQuery;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public final class FirmIntersectionQuery extends FirmQuery
{
    final Collection topicSets;
    final List conditions;

    public FirmIntersectionQuery(final Collection topicSets, final List conditions)
    {
        this.topicSets = topicSets;
        this.conditions = conditions;
    }

    /**
     * Appends a subquery that selects the ids of firms linked to any topic in the list; the topic
     * ids are expanded by appendList inside the parentheses.
     */
    private QueryBuilder appendTopicIntersection(final QueryBuilder builder, final List topics)
    {
        builder
                .appendWord("select")
                .appendWord(CursorUtils.joinColumn("FIRMEN_THEMEN_REL","FIRMA_ID"))
                .appendWord("from")
                .appendWord("FIRMEN_THEMEN_REL")
                .appendWord("where")
                .appendWord(CursorUtils.joinColumn("FIRMEN_THEMEN_REL","THEMA_ID"))
                .appendWord("in")
                .appendWord("(")
                .appendList(topics)
                .appendWord(")");
        return builder;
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
        // Each condition adds "and" plus its SQL and binds its pattern value, in list order, after
        // the "-1" argument, so the arguments stay in the same order as the SQL fragments they
        // belong to.
        if(conditions != null && conditions.size() > 0)
        {
            for(final Iterator iter = conditions.iterator(); iter.hasNext();)
            {
                final ColumnCondition cond = (ColumnCondition)iter.next();
                builder.appendWord("and")
                    .appendWord(cond.toSql())
                    .addArg(cond.getPatternValue());
            }
        }
        // Example: sets [t1, t2] and [t3] give "PERSISTENTE_ID in ( select … in (t1, t2) intersect
        // select … in (t3) )", so a firm needs t1 or t2, and also t3.
        if(topicSets != null && topicSets.size() > 0)
        {
            // firms must belong to every topic set
            final Iterator iter = topicSets.iterator();
            builder
                    .appendWord("and")
                    .appendWord(CursorUtils.joinColumn("FIRMEN","PERSISTENTE_ID"))
                    .appendWord("in")
                    .appendWord("(");
            // The first set is appended without a keyword, and each later set is preceded by
            // "intersect".
            appendTopicIntersection(builder,(List)iter.next());
            while(iter.hasNext())
            {
                builder.appendWord("intersect");
                appendTopicIntersection(builder,(List)iter.next());
            }
            builder.appendWord(")");
        }
        return builder.build();
    }
}
