/*
 * Lists themes for company content: rows whose FLAGS share the bit for 32 and whose HAT_FIRMEN
 * equals 1, optionally leaving out given persistent ids. The constructor accepts only Company or
 * one of its subclasses and throws for any other class, so an unsupported type fails when the
 * query is created.
 */
package de.teldatix.android.eyeguidecf.guide2015.theme;

import java.util.List;

import de.teldatix.android.eyeguidecf.guide2015.firmquery.Company;
import de.teldatix.android.eyeguidecf.guide2015.model.LoadMode;
import de.teldatix.android.eyeguidecf.guide2015.query.CursorUtils;
import de.teldatix.android.eyeguidecf.guide2015.query.QueryBuilder;
import de.teldatix.android.eyeguidecf.guide2015.query.SqlQuery;

public final class FirmThemeQuery extends ThemeQuery
{
    final String flagKey;
    final List excludedIds;
    
    public FirmThemeQuery(final Class entityClass, final List excluded)
    {
        excludedIds = excluded;
        
        if(Company.class.isAssignableFrom(entityClass))
        {
            flagKey = "HAT_FIRMEN";
        }
        else
        {
            throw new RuntimeException("Undefined entity class " + entityClass.toString());
        }
    }

    @Override
    protected SqlQuery buildListQuery(final LoadMode loadMode)
    {
        QueryBuilder builder;
        
        // FLAGS & 32 stands alone as a condition and counts as true whenever the bitwise AND is
        // nonzero. Unlike ThemeQuery's list query, no order by clause is appended.
        builder = new QueryBuilder("select").appendWord(selectColumns(loadMode))
                                          .appendWord("from")
                                          .appendWord("THEMEN")
                                          .appendWord("where")
                                          .appendWord(CursorUtils.joinColumn("THEMEN", "FLAGS"))
                                          .appendWord("&")
                                          .appendWord(Integer.toString(32))
                                          .appendWord("and")
                                          .appendWord(CursorUtils.joinColumn("THEMEN", flagKey))
                                          .appendWord("=").addArg("1");
        
        // A null or empty exclusion list adds no clause.
        if(excludedIds != null && excludedIds.size() > 0)
        {
            builder.appendWord("and").appendWord(CursorUtils.joinColumn("THEMEN", "PERSISTENTE_ID")).appendWord("not")
                   .appendWord("in")
                   .appendWord("(")
                   .appendList(excludedIds)
                   .appendWord(")");
        }
            
        return builder.build();
    }

}
