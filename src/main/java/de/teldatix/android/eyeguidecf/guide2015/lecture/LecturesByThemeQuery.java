package de.teldatix.android.eyeguidecf.guide2015.lecture;

import android.text.TextUtils;

import de.teldatix.android.eyeguidecf.guide2015.model.LoadMode;
import de.teldatix.android.eyeguidecf.guide2015.query.CursorUtils;
import de.teldatix.android.eyeguidecf.guide2015.query.QueryBuilder;
import de.teldatix.android.eyeguidecf.guide2015.query.SqlQuery;

/**
 * Talk list query restricted to talks linked to one theme, and optionally also to one stand.
 */
public class LecturesByThemeQuery extends TalkQuery
{
    final String themeId;
    
    public LecturesByThemeQuery(final String themeId)
    {
        this(themeId, null);
    }
    
    public LecturesByThemeQuery(final String themeId, final String standId)
    {
        super(standId);
        this.themeId = themeId;
    }


    /**
     * append a filter query part to a SQL-Command
     * e.g.: select VORTRAG_ID from VORTRAEGE_THEMEN_REL where THEMA_ID = ? 
     * @param builder <code>QueryBuilder</code> for SQL command
     * @return passed <code>QueryBuilder</code> with appended sub query 
     */
    protected QueryBuilder appendThemeSubquery(final QueryBuilder builder)
    {
        // The subquery selects only VORTRAG_ID so it can sit directly inside the outer "in ( … )".
        // The theme id goes in through addArg rather than being written into the SQL text.
        return builder.append("select").appendWord(CursorUtils.joinColumn("VORTRAEGE_THEMEN_REL", "VORTRAG_ID"))
                      .appendWord("from").appendWord("VORTRAEGE_THEMEN_REL")
                      .appendWord("where")
                      .appendWord(CursorUtils.joinColumn("VORTRAEGE_THEMEN_REL", "THEMA_ID")).appendWord("=").addArg(themeId);
    }

    /**
     * build a list query
     * special query insert filter for talk-theme relation 
     * filter is add into subquery (select all VORTRAG_ID from VORTRAEGE_THEMEN_REL with THEMA_ID=<id>) 
     * (@see appendThemeSubquery)!
     * 
     * @param loadMode given load mode for build the correct query
     * @return <code>SqlQuery</code> with list query
     */
    @Override
    protected SqlQuery buildListQuery(final LoadMode loadMode)
    {
        // Builds: select … from VORTRAEGE where PERSISTENTE_ID in (theme subquery) [and
        // PERSISTENTE_ID in (stand filter)] [and FLAGS & 4 = 0] order by BEGINN. The theme
        // condition always opens the where clause, so every later clause can start with "and".
        QueryBuilder builder;
        
        // select <columns> from VORTRAEGE where PERSISTENTE_ID in (<subquery>)
        builder = new QueryBuilder("select").appendWord(selectColumns(loadMode))
                                          .appendWord("from")
                                          .appendWord("VORTRAEGE")
                                          .appendWord("where")
                                          .appendWord(CursorUtils.joinColumn("VORTRAEGE", "PERSISTENTE_ID"))
                                          .appendWord("in").append("(");
        
        // subquery: select VORTRAG_ID from VORTRAEGE_THEMEN_REL where THEMA_ID = <id>
        appendThemeSubquery(builder).append(")");

        // append <and> if stand id filter was set which pass filter to subquery
        if(!TextUtils.isEmpty(standId))
        {
            // The stand filter is a second, independent "in" condition, so a talk must match both
            // the theme and the stand. A null or empty standId skips it.
            builder.appendWord("and").appendWord(CursorUtils.joinColumn("VORTRAEGE", "PERSISTENTE_ID"))
                   .appendWord("in").appendWord("(");
            
            appendStandFilter(builder).appendWord(")");
        }
        
        // Only LIST mode drops rows whose FLAGS has bit value 4 set; other load modes keep them.
        if(loadMode == LoadMode.LIST)
            builder.appendWord("and").appendWord(CursorUtils.joinColumn("VORTRAEGE", "FLAGS"))
                   .appendWord("&").appendWord(Integer.toString(4))
                   .appendWord("= 0");
        
        // add sort argments
        return builder.appendWord("order by").appendWord(CursorUtils.joinColumn("VORTRAEGE", "BEGINN"))
                      .build();
    }


}
