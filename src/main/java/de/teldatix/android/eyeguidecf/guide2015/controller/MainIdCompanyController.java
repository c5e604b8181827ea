/*
 * Lists the companies a SiblingFirmQuery returns for two uri parameters read once at construction,
 * in one section with a single fixed sort order. There is no default filter model, no saved state
 * and no filter UI, and the search prefix never reaches the query; companies map to category uris.
 */
package de.teldatix.android.eyeguidecf.guide2015.controller;

import android.net.Uri;

import de.teldatix.android.eyeguidecf.EyeGuideCFApp;
import de.teldatix.android.eyeguidecf.eular2015.R;
import de.teldatix.android.eyeguidecf.guide2015.sort.AdapterBuilder;
import de.teldatix.android.eyeguidecf.guide2015.sort.SortOrder;
import de.teldatix.android.eyeguidecf.guide2015.sort.filter.FilterSet;
import de.teldatix.android.eyeguidecf.guide2015.firmquery.Company;
import de.teldatix.android.eyeguidecf.guide2015.firmquery.SiblingFirmQuery;
import de.teldatix.android.eyeguidecf.guide2015.model.Entity;
import de.teldatix.android.eyeguidecf.util.AppUris;

import org.json.JSONObject;

/**
 * Controller listing the companies selected by the id and "mainId" parameters of the uri.
 */
final class MainIdCompanyController extends BaseController
{
  /**
   * Either value is null when the uri lacks that parameter, and it is passed on to
   * SiblingFirmQuery as is.
   */
  final String searchParam;
  final String mainId;

  public MainIdCompanyController(final Uri uri, final ControllerCallback callback)
  {
    // The order is fixed here, and getSortOrders offers only this one.
    super(uri, callback, SortOrder.S_ORDER_NUMERICS_LAST);
    // The parameter name comes from the app's uriParamId field, not from a literal here.
    searchParam = uri.getQueryParameter(EyeGuideCFApp.getInstance().uriParamId);
    mainId = uri.getQueryParameter("mainId");
  }

  @Override
  protected FilterSet createDefaultModel()
  {
    // No default filter set is built; createLoader does not read one.
    return null;
  }

  @Override
  protected AdapterBuilder createLoader(final FilterSet globals, final SortOrder order, final String searchFilter)
  {
    // The list depends only on the two uri parameters read once in the constructor. Globals and
    // searchFilter are ignored.
    return new AdapterBuilder(false).addSection(new SiblingFirmQuery(searchParam, mainId), order, true);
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
    // False, so a search prefix narrows the loaded list instead of rebuilding the query.
    return false;
  }

  @Override
  public boolean isFilterEnabled()
  {
    // Always false, so no filter UI is offered whatever the config says, unlike CompanyController.
    return false;
  }

  @Override
  public String getHint()
  {
    // Same search hint as the other company lists.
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
    // No preset list position.
    return -1;
  }

  @Override
  public Class getItemClass()
  {
    // Company.class matches the entities that toUri turns into category uris.
    return Company.class;
  }

  @Override
  public Uri toUri(final Entity entity)
  {
    // Companies open the category uri. Any other entity yields null.
    if (entity instanceof Company)
    {
      return AppUris.categoryUri(entity.getUuid());
    }
    return null;
  }
}
