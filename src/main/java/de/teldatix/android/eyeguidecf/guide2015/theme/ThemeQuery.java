/*
 * Loads Theme entities from the THEMEN table. Detail queries match one PERSISTENTE_ID, and each
 * cursor row becomes a new Theme through createEntity. List queries can be narrowed by parent id,
 * by whether a theme has companies, products or talks, and by a title substring, and are ordered
 * by S_ORDER. All constructor overloads funnel into the three-argument one, leaving unspecified
 * filters null.
 */
package de.teldatix.android.eyeguidecf.guide2015.theme;

import android.database.Cursor;
import android.text.TextUtils;

import de.teldatix.android.eyeguidecf.guide2015.firmquery.Company;
import de.teldatix.android.eyeguidecf.guide2015.lecture.Talk;
import de.teldatix.android.eyeguidecf.guide2015.model.AbstractEntityLoader;
import de.teldatix.android.eyeguidecf.guide2015.model.Entity;
import de.teldatix.android.eyeguidecf.guide2015.model.LoadMode;
import de.teldatix.android.eyeguidecf.guide2015.products.Product;
import de.teldatix.android.eyeguidecf.guide2015.query.CursorUtils;
import de.teldatix.android.eyeguidecf.guide2015.query.QueryBuilder;
import de.teldatix.android.eyeguidecf.guide2015.query.SqlQuery;

public class ThemeQuery extends AbstractEntityLoader
{
    protected final String parentId;
    protected final Class entityClass;
    protected final String titleFilter;

    public ThemeQuery()
    {
        this(null, null, null);
    }

    public ThemeQuery(final Class contentType)
    {
        // The null argument resolves to the (String, Class) overload, so the class becomes the
        // content type and no parent is set.
        this(null, contentType);
    }

    public ThemeQuery(final Class contentType, final String title)
    {
        this(null, contentType, title);
    }

    public ThemeQuery(final String parentId)
    {
        this(parentId, null);
    }

    public ThemeQuery(final String parentId, final Class contentType)
    {
        this(parentId, contentType, null);
    }

    public ThemeQuery(final String parentId, final Class contentType, final String titleFilter)
    {
        this.parentId = parentId;
        entityClass = contentType;
        this.titleFilter = titleFilter;
    }

    /**
     * Maps the content type to its HAT_ column and appends "column = ?" with the argument "1".
     * Classes are compared by identity, so a subclass of Company, Product or Talk gets a
     * RuntimeException, unlike FirmThemeQuery's assignability check.
     */
    private void addSubEntityFilter(final QueryBuilder builder)
    {
        final String column;

        if(entityClass == Company.class)
        {
            column = CursorUtils.joinColumn("THEMEN", "HAT_FIRMEN");
        }
        else if(entityClass == Product.class)
        {
            column = CursorUtils.joinColumn("THEMEN", "HAT_PRODUKTE");
        }
        else if(entityClass == Talk.class)
        {
            column = CursorUtils.joinColumn("THEMEN", "HAT_VORTRAEGE");
        }
        else
        {
            throw new RuntimeException("Undefined subEntity type" + entityClass.toString());
        }
        
        builder.appendWord(column).appendWord("=").addArg("1");
    }

    /**
     * Matches on PERSISTENTE_ID, the value that Theme.getUuid returns.
     */
    @Override
    protected SqlQuery buildDetailQuery(final LoadMode mode, final String uuid)
    {
        return new QueryBuilder("select").appendWord(selectColumns(mode))
                                       .appendWord("from")
                                       .appendWord("THEMEN")
                                       .appendWord("where")
                                       .appendWord(CursorUtils.joinColumn("THEMEN", "PERSISTENTE_ID"))
                                       .appendWord("=").addArg(uuid)
                                       .build();
    }
    
    @Override
    protected Entity createEntity(final LoadMode mode, final Cursor cursor)
    {
        return new Theme().load(cursor);
    }

    /**
     * Return <code>Class</code> type object of <code>Entity</code>
     * @return <code>Class</code>
     */
    @Override
    public Class getEntityClass()
    {
        return Theme.class;
    }

    /**
     * Build Data base request for list of <code>Theme</code> objects
     * @return <code>SqlQuery</code>
     */
    @Override
    protected SqlQuery buildListQuery(final LoadMode loadMode)
    {
        QueryBuilder builder;

        // Each optional condition opens with "where" if none came before it, and with "and"
        // otherwise. Example: an empty parentId, Product and "eye" give select * from THEMEN where
        // HAT_PRODUKTE = ? and TITEL like ? and FLAGS & 4 = 0 order by S_ORDER, with the arguments
        // "1" and "%%eye%%".
        builder = new QueryBuilder("select").appendWord(selectColumns(loadMode))
                                          .appendWord("from")
                                          .appendWord("THEMEN");

        // TextUtils.isEmpty treats null and an empty string alike, so either one skips the parent
        // condition.
        if(!TextUtils.isEmpty(parentId))
        {
            builder.appendWord("where")
                   .appendWord(CursorUtils.joinColumn("THEMEN", "PARENT_ID")).appendWord("=").addArg(parentId);
        }

        if(entityClass != null)
        {
            if(!TextUtils.isEmpty(parentId))
            {
                builder.appendWord("and");
            }
            else
            {
                builder.appendWord("where");
            }

            addSubEntityFilter(builder);
        }

        if(!TextUtils.isEmpty(titleFilter))
        {
            // The where keyword is used only when neither the parent nor the content-type
            // condition was written.
            if(TextUtils.isEmpty(parentId) && (entityClass == null))
                builder.appendWord("where");
            else
                builder.appendWord("and");
                
            // Percent signs around the title let it match anywhere in TITEL. Only this branch adds
            // FLAGS & 4 = 0, which keeps rows with that bit clear.
            builder.appendWord(CursorUtils.joinColumn("THEMEN", "TITEL"))
                   .appendWord("like").addArg("%%" + titleFilter + "%%")
                   .appendWord("and").appendWord(CursorUtils.joinColumn("THEMEN", "FLAGS"))
                   .appendWord("&").appendWord(Integer.toString(4))
                   .appendWord("= 0");
        }
        
        // Sorting by S_ORDER applies to every list query built here, filtered or not.
        return builder.appendWord("order by").appendWord(CursorUtils.joinColumn("THEMEN", "S_ORDER"))
                      .build();
    }

    /**
     * Return the theme columns to select; all columns by default
     */
    protected String selectColumns(final LoadMode loadMode)
    {
        return "*";
    }
}
