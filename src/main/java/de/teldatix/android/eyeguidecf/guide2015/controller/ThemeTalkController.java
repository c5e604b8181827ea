/*
 * Builds a two-section list for one theme. The first section lists themes through a ThemeQuery,
 * and the second lists the theme's talks through LecturesByThemeQuery in CUSTOM order. Because the
 * order is CUSTOM, the class also supplies the comparator, by begin time and then by title. As
 * sort key provider, it puts talks under a day-and-month header. An empty talk section with
 * "searchInAllThemes" on or absent sets customAlphaFilter, which makes createLoader search themes
 * by text and changes the hint; the flag is saved and restored under "useCustomAlphaFilter".
 */
package de.teldatix.android.eyeguidecf.guide2015.controller;

import android.net.Uri;

import de.teldatix.android.eyeguidecf.EyeGuideCFApp;
import de.teldatix.android.eyeguidecf.eular2015.R;
import de.teldatix.android.eyeguidecf.guide2015.sort.AdapterBuilder;
import de.teldatix.android.eyeguidecf.guide2015.sort.ResultListener;
import de.teldatix.android.eyeguidecf.guide2015.sort.SortKeyProvider;
import de.teldatix.android.eyeguidecf.guide2015.sort.SortOrder;
import de.teldatix.android.eyeguidecf.guide2015.sort.filter.FilterSet;
import de.teldatix.android.eyeguidecf.guide2015.lecture.LecturesByThemeQuery;
import de.teldatix.android.eyeguidecf.guide2015.lecture.Talk;
import de.teldatix.android.eyeguidecf.guide2015.model.Entity;
import de.teldatix.android.eyeguidecf.guide2015.model.EntityLoader;
import de.teldatix.android.eyeguidecf.guide2015.theme.Theme;
import de.teldatix.android.eyeguidecf.guide2015.theme.ThemeQuery;
import de.teldatix.android.eyeguidecf.util.AppUris;
import de.teldatix.android.eyeguidecf.util.AppUtils;
import common.util.text.EmptyChecks;

import java.text.SimpleDateFormat;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Controller listing the talks of a theme sorted by begin time; when the theme has none,
 * the search may be extended to all themes.
 */
class ThemeTalkController extends BaseController implements ResultListener, SortKeyProvider
{
  /**
   * The theme whose talks are listed; its uuid keys both sections by default.
   */
  private final Theme source;
  /**
   * Set when the talk section comes back empty and the config allows it; it switches the first
   * section to a text search and changes the hint.
   */
  private boolean    customAlphaFilter;

  /**
   * Day and month without leading zeros, joined by the app's date separator; with "." a begin on 5
   * March gives "5.3". The separator is read once, when the class is initialized.
   */
  private static final SimpleDateFormat dayMonthFormat = new SimpleDateFormat("d" + AppUtils.getDateSeparator() + "M");

  public ThemeTalkController(final Theme source, final Uri uri, final ControllerCallback callback)
  {
    // CUSTOM order leaves the ordering to compare() below.
    super(uri, callback, SortOrder.CUSTOM);
    this.source = source;
    customAlphaFilter = false;
  }

  /**
   * Callers must pass a Talk, because the cast throws ClassCastException for any other entity.
   */
  @Override
  public String getKey(final Entity entity)
  {
    final Talk talk = (Talk)entity;
    return AppUtils.formatWeekdayDate(talk.getBeginTime(), true);
  }

  /**
   * Talks with an earlier begin time come first. Equal begin times are ordered by display title,
   * ignoring case.
   */
  public int compareItems(final Entity e1, final Entity e2)
  {
    final Talk t1 = (Talk)e1;
    final Talk t2 = (Talk)e2;

    // before and after compare full begin times, so a talk at 9:00 sorts ahead of one at 11:00 on
    // the same day.
    if (t1.getBeginTime().before(t2.getBeginTime()))
    {
      return -1;
    }

    if (t1.getBeginTime().after(t2.getBeginTime()))
    {
      return 1;
    }

    // Only reached for equal begin times; titles that differ only in case give 0.
    return t1.getDisplayTitle().compareToIgnoreCase(t2.getDisplayTitle());
  }

  @Override
  public int compare(final Entity o1, final Entity o2)
  {
    // Delegates so that both entry points order talks the same way.
    return compareItems(o1, o2);
  }

  @Override
  public void onSectionUpdated(final EntityLoader loader, final List list)
  {
    // Recomputed on every section update. Only an empty LecturesByThemeQuery result turns it on,
    // and "searchInAllThemes" counts as true when the config lacks it.
    customAlphaFilter = loader instanceof LecturesByThemeQuery
        && list.isEmpty()
        && EyeGuideCFApp.getInstance().getConfig().getBoolean("searchInAllThemes", true);
  }

  @Override
  public void onItemsUpdated(final List items)
  {

  }

  @Override
  protected FilterSet createDefaultModel()
  {
    // No default filter set is built; isFilterEnabled also reports false.
    return null;
  }

  @Override
  protected AdapterBuilder createLoader(final FilterSet globals, final SortOrder order, final String searchFilter)
  {
    final EntityLoader alphaLoader;
    // Without search text the source theme is queried even when customAlphaFilter is set.
    if (customAlphaFilter && !EmptyChecks.isEmpty(searchFilter))
    {
      // Queries by the search text alone, with no theme uuid given.
      alphaLoader = new ThemeQuery(Talk.class, searchFilter);
    }
    else
    {
      // Default query, keyed by the source theme's uuid.
      alphaLoader = new ThemeQuery(source.getUuid(), Talk.class);
    }
    // The first section holds themes in numerics-first order. The second holds this theme's talks
    // in CUSTOM order, with this as listener and sort key provider.
    return new AdapterBuilder(true).addSection(alphaLoader, SortOrder.S_ORDER_NUMERICS_FIRST, false)
        .addSection(new LecturesByThemeQuery(source.getUuid()), SortOrder.CUSTOM, true, this, this);
  }

  @Override
  protected void readState(final JSONObject object)
  {
    // A missing key reads as false, matching the constructor's default.
    customAlphaFilter = object.optBoolean("useCustomAlphaFilter", false);
  }

  @Override
  protected void writeState(final JSONObject state) throws JSONException
  {
    // Written under the key readState reads, so a saved state restores the flag.
    state.put("useCustomAlphaFilter", customAlphaFilter);
  }

  @Override
  protected boolean usesCustomFilter()
  {
    return customAlphaFilter;
  }

  @Override
  public boolean isFilterEnabled()
  {
    return false;
  }

  @Override
  public String getHint()
  {
    // The hint follows the flag, so the user sees when a search covers all categories.
    return EyeGuideCFApp.getInstance().getString(customAlphaFilter ? R.string.search_all_categories_hint
        : R.string.search_text);
  }

  @Override
  public SortOrder[] getSortOrders()
  {
    // Only CUSTOM, the order that compare implements.
    return new SortOrder[]
    { SortOrder.CUSTOM };
  }

  @Override
  public int getDefaultPosition()
  {
    return -1;
  }

  @Override
  public Class getItemClass()
  {
    return Talk.class;
  }

  @Override
  public Uri toUri(final Entity entity)
  {
    final Uri ret;
    if (entity instanceof Talk)
    {
      // Talk rows open the gallery URI for the talk's uuid.
      ret = AppUris.galleryUri(entity.getUuid());
    }
    else
    {
      if (entity instanceof Theme)
      {
        final Theme theme = (Theme)entity;
        // Theme rows lead to the trailer uri, which also carries the display title.
        ret = AppUris.trailerUri(theme.getUuid(), theme.getDisplayTitle());
      }
      else
      {
        // Any other entity has no target and yields null.
        ret = null;
      }
    }

    return ret;
  }

  /**
   * Talks on the same day and month share one key; with "." as separator, two talks on 5 March
   * both give "5.3" and fall under one header.
   */
  @Override
  public String getSectionKey(final Entity entity)
  {
    final Talk talk = (Talk)entity;
    // Sections are grouped by day and month of the begin time, without the year.
    return dayMonthFormat.format(talk.getBeginTime());
  }

  /**
   * The header text is the same string as the section key.
   */
  @Override
  public String getDisplayName(final Entity entity)
  {
    final Talk talk = (Talk)entity;
    return dayMonthFormat.format(talk.getBeginTime());
  }
}
