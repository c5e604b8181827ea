/*
 * Combines two loaders: it runs the firm query, collects the uuids of its results, then runs the
 * theme query and keeps only the theme firms whose parent id is one of those uuids. The theme
 * query runs only when the firm query returns something, and the result keeps the order of the
 * theme query.
 */
package de.teldatix.android.eyeguidecf.guide2015.firmquery;

import de.teldatix.android.eyeguidecf.guide2015.model.Entity;
import de.teldatix.android.eyeguidecf.guide2015.model.EntityLoader;
import de.teldatix.android.eyeguidecf.guide2015.model.LoadMode;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

public class FilteredFirmLoader implements EntityLoader
{
    final FirmIntersectionQuery firmQuery;
    final ThemeFirmQuery themeQuery;

    public FilteredFirmLoader(final FirmIntersectionQuery firmQuery, final ThemeFirmQuery themeQuery)
    {
        this.firmQuery = firmQuery;
        this.themeQuery = themeQuery;
    }

    @Override
    public Class getEntityClass()
    {
        return Company.class;
    }

    /**
     * keeps the theme firms whose parent is one of the filtered firms
     */
    @Override
    public ArrayList loadAll(final LoadMode mode)
    {
        // Always returns a list, never null; it is empty when either query returns null or
        // nothing.
        final ArrayList result = new ArrayList();
        final ArrayList firms = firmQuery.loadAll(mode);
        if(firms != null && !firms.isEmpty())
        {
            final ArrayList themeFirms = themeQuery.loadAll(mode);
            if(themeFirms != null && !themeFirms.isEmpty())
            {
                // Example: firm uuids {A, B} and theme firms with parent ids A and C keep only the
                // first theme firm; the set gives one lookup per theme firm.
                final HashSet ids = new HashSet();
                for(final Iterator iter = firms.iterator(); iter.hasNext();)
                {
                    ids.add(((Entity)iter.next()).getUuid());
                }
                for(final Iterator iter = themeFirms.iterator(); iter.hasNext();)
                {
                    final Entity e = (Entity)iter.next();
                    // The cast holds because the theme query builds its entities with
                    // FirmQuery.createEntity, which creates Company objects.
                    if(ids.contains(((Company)e).getParentId()))
                    {
                        result.add(e);
                    }
                }
            }
        }
        return result;
    }
}
