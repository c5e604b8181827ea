/*
 * Lists products from ProductQueryBase, built with the company id taken from the uri, as a single
 * section in the only sort order offered. Products open a video uri and other entities give null.
 * There is no filter model, no saved state and no filter UI.
 */
package de.teldatix.android.eyeguidecf.guide2015.controller;

import android.net.Uri;

import de.teldatix.android.eyeguidecf.EyeGuideCFApp;
import de.teldatix.android.eyeguidecf.eular2015.R;
import de.teldatix.android.eyeguidecf.guide2015.sort.AdapterBuilder;
import de.teldatix.android.eyeguidecf.guide2015.sort.SortOrder;
import de.teldatix.android.eyeguidecf.guide2015.sort.filter.FilterSet;
import de.teldatix.android.eyeguidecf.guide2015.model.Entity;
import de.teldatix.android.eyeguidecf.guide2015.products.Product;
import de.teldatix.android.eyeguidecf.guide2015.products.ProductQueryBase;
import de.teldatix.android.eyeguidecf.util.AppUris;

import org.json.JSONObject;

/**
 * Controller listing all products, or those of the company named by the uri, in a single section.
 */
final class ProductController extends BaseController
{
  private final String companyId;

  public ProductController(final Uri uri, final ControllerCallback callback)
  {
    // Starts in numerics-last order, which is also the only order getSortOrders offers.
    super(uri, callback, SortOrder.S_ORDER_NUMERICS_LAST);
    // Null when the uri has no such parameter; the value goes to ProductQueryBase unchanged.
    companyId = uri.getQueryParameter(EyeGuideCFApp.getInstance().uriParamCompanyId);
  }

  @Override
  protected FilterSet createDefaultModel()
  {
    // No default filter set is built, which matches createLoader ignoring its globals.
    return null;
  }

  @Override
  protected AdapterBuilder createLoader(final FilterSet globals, final SortOrder order, final String searchFilter)
  {
    // A single section over the products. The globals and searchFilter arguments are not used.
    return new AdapterBuilder(false).addSection(new ProductQueryBase(companyId), order, true);
  }

  @Override
  protected void readState(final JSONObject object)
  {

  }

  @Override
  protected void writeState(final JSONObject state)
  {

  }

  @Override
  protected boolean usesCustomFilter()
  {
    // False, so a search prefix narrows the loaded products rather than reloading the query.
    return false;
  }

  @Override
  public boolean isFilterEnabled()
  {
    // The filter UI stays off for products.
    return false;
  }

  @Override
  public String getHint()
  {
    return EyeGuideCFApp.getInstance().getString(R.string.search_text);
  }

  @Override
  public SortOrder[] getSortOrders()
  {
    return new SortOrder[]
    { SortOrder.S_ORDER_NUMERICS_LAST };
  }

  @Override
  public int getDefaultPosition()
  {
    // -1: no preset list position.
    return -1;
  }

  @Override
  public Class getItemClass()
  {
    // Product.class, the type that toUri turns into a video uri.
    return Product.class;
  }

  @Override
  public Uri toUri(final Entity entity)
  {
    // Only products get a target uri. Any other entity yields null.
    if (entity instanceof Product)
    {
      return AppUris.videoUri(entity.getUuid());
    }
    return null;
  }
}
