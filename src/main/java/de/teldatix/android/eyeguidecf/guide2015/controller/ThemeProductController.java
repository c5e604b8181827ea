/*
 * Drives a two-section list for one theme. The first section lists themes through a ThemeQuery,
 * and the second lists the theme's products through ProductsByTheme. When the second section
 * reports an empty result and the config's "searchInAllThemes" flag is on or absent,
 * onSectionUpdated sets customAlphaFilter. Then createLoader, when given search text, queries
 * themes by that text instead of by the source theme's uuid, and getHint switches to the
 * all-categories hint. The flag goes through readState and writeState, so it survives a saved
 * state.
 */
package de.teldatix.android.eyeguidecf.guide2015.controller;

import android.net.Uri;
import android.text.TextUtils;

import de.teldatix.android.eyeguidecf.EyeGuideCFApp;
import de.teldatix.android.eyeguidecf.eular2015.R;
import de.teldatix.android.eyeguidecf.guide2015.sort.AdapterBuilder;
import de.teldatix.android.eyeguidecf.guide2015.sort.ResultListener;
import de.teldatix.android.eyeguidecf.guide2015.sort.SortOrder;
import de.teldatix.android.eyeguidecf.guide2015.sort.filter.FilterSet;
import de.teldatix.android.eyeguidecf.guide2015.model.Entity;
import de.teldatix.android.eyeguidecf.guide2015.model.EntityLoader;
import de.teldatix.android.eyeguidecf.guide2015.products.Product;
import de.teldatix.android.eyeguidecf.guide2015.products.ProductsByTheme;
import de.teldatix.android.eyeguidecf.guide2015.theme.Theme;
import de.teldatix.android.eyeguidecf.guide2015.theme.ThemeQuery;
import de.teldatix.android.eyeguidecf.util.AppUris;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Controller listing the products of a theme; when the theme has none, the search
 * may be extended to all themes.
 */
final class ThemeProductController extends BaseController implements ResultListener
{
  /**
   * The theme whose products are listed; its uuid keys both sections unless the cross-theme search
   * is on.
   */
  private final Theme source;
  /**
   * Set when the theme's product section comes back empty and the config allows it. It switches
   * the first section to a cross-theme search and changes the hint, and it is saved under
   * "useCustomAlphaFilter".
   */
  private boolean     customAlphaFilter;

  /**
   * The flag starts false; readState or onSectionUpdated can set it later.
   */
  public ThemeProductController(final Theme source, final Uri uri, final ControllerCallback callback)
  {
    // S_ORDER_NUMERICS_LAST is the only order getSortOrders offers, so the list starts in it.
    super(uri, callback, SortOrder.S_ORDER_NUMERICS_LAST);
    this.source = source;
    customAlphaFilter = false;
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
    // Without search text the source theme is queried even when customAlphaFilter is set, so an
    // empty query never lists every theme.
    if (customAlphaFilter && !TextUtils.isEmpty(searchFilter))
    {
      // Queries by the search text alone, with no theme uuid given.
      alphaLoader = new ThemeQuery(Product.class, searchFilter);
    }
    else
    {
      // Default query, keyed by the source theme's uuid.
      alphaLoader = new ThemeQuery(source.getUuid(), Product.class);
    }

    // The first section holds themes in numerics-first order. The second holds this theme's
    // products in the chosen order, with this as listener so onSectionUpdated sees its results.
    return new AdapterBuilder(true).addSection(alphaLoader, SortOrder.S_ORDER_NUMERICS_FIRST, false)
        .addSection(new ProductsByTheme(source.getUuid()), order, true, this);
  }

  @Override
  public void onSectionUpdated(final EntityLoader loader, final List list)
  {
    // Recomputed on every section update. Only an empty ProductsByTheme result turns it on, and an
    // update from any other loader sets it back to false. "searchInAllThemes" counts as true when
    // the config lacks it.
    customAlphaFilter = loader instanceof ProductsByTheme
        && list.isEmpty()
        && EyeGuideCFApp.getInstance().getConfig().getBoolean("searchInAllThemes", true);
  }

  /**
   * Item updates need no action; only section updates drive the flag.
   */
  @Override
  public void onItemsUpdated(final List items)
  {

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
    // Reports the flag, so the cross-theme search shows as a custom filter.
    return customAlphaFilter;
  }

  @Override
  public boolean isFilterEnabled()
  {
    // No filter control is offered for this list.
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
    // One order only, the same one passed to the constructor.
    return new SortOrder[]
    { SortOrder.S_ORDER_NUMERICS_LAST };
  }

  @Override
  public int getDefaultPosition()
  {
    return -1;
  }

  @Override
  public Class getItemClass()
  {
    // Items of this list are products, matching the second section.
    return Product.class;
  }

  @Override
  public Uri toUri(final Entity entity)
  {
    final Uri ret;
    if (entity instanceof Product)
    {
      // Product rows open the video URI for the product's uuid.
      ret = AppUris.videoUri(entity.getUuid());
    }
    else
    {
      if (entity instanceof Theme)
      {
        final Theme theme = (Theme)entity;
        // Theme rows from the first section open that theme's product list.
        ret = AppUris.newsUri(theme.getUuid(), EyeGuideCFApp.getInstance().uriHostThemesProducts);
      }
      else
      {
        // Any other entity has no target and yields null.
        ret = null;
      }
    }

    return ret;
  }
}
