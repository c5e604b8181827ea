/*
 * Lists talks from a TalkQuery for an optional category in one of three modes chosen by the uri's
 * date parameter. All talks are grouped by day; talks of one date or the upcoming talks are
 * wrapped in a FilteredTalkProvider and grouped by hour. The controller is the comparator, section
 * key provider, result listener and date listener of that single section. In all-talks mode
 * onItemsUpdated records where today's talks begin and getDefaultPosition hands that index out
 * once; in the other modes onNextStart sets the empty-list text.
 */
package de.teldatix.android.eyeguidecf.guide2015.controller;

import android.net.Uri;
import android.text.format.DateFormat;

import de.teldatix.android.eyeguidecf.EyeGuideCFApp;
import de.teldatix.android.eyeguidecf.Logger;
import de.teldatix.android.eyeguidecf.eular2015.R;
import de.teldatix.android.eyeguidecf.guide2015.sort.AdapterBuilder;
import de.teldatix.android.eyeguidecf.guide2015.sort.ResultListener;
import de.teldatix.android.eyeguidecf.guide2015.sort.SortKeyProvider;
import de.teldatix.android.eyeguidecf.guide2015.sort.SortOrder;
import de.teldatix.android.eyeguidecf.guide2015.sort.filter.FilterSet;
import de.teldatix.android.eyeguidecf.guide2015.util.ConsumableValue;
import de.teldatix.android.eyeguidecf.guide2015.lecture.DateListener;
import de.teldatix.android.eyeguidecf.guide2015.lecture.FilteredTalkProvider;
import de.teldatix.android.eyeguidecf.guide2015.lecture.Talk;
import de.teldatix.android.eyeguidecf.guide2015.lecture.TalkQuery;
import de.teldatix.android.eyeguidecf.guide2015.model.Entity;
import de.teldatix.android.eyeguidecf.guide2015.model.EntityLoader;
import de.teldatix.android.eyeguidecf.guide2015.model.UuidEntity;
import de.teldatix.android.eyeguidecf.util.AppUris;
import de.teldatix.android.eyeguidecf.util.AppUtils;
import common.util.text.EmptyChecks;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * Controller listing talks, either all of them or those of a given date or the upcoming ones.
 */
class TalkController extends BaseController implements ResultListener, SortKeyProvider, DateListener
{
  /**
   * Empty-list text, set in onNextStart and returned by getEmptyText when no filter is active.
   */
  private String                         title;
  /**
   * Parsed from the uri in the constructor and handed to FilteredTalkProvider; null in all-talks
   * and upcoming modes.
   */
  private Date                           date;
  /**
   * True only for the parameter value "upcoming"; date then stays null.
   */
  private boolean                        upcoming;

  /**
   * Index of the first talk starting today. It starts at -1 and is consumed by getDefaultPosition
   * so the jump happens once.
   */
  private final ConsumableValue   nextIndexHolder;
  /**
   * Value of the uriParamAtStand parameter, null when absent, passed to every new TalkQuery.
   */
  private final String                   categoryId;
  /**
   * Fixed at construction; it chooses hour or day grouping in getKey, getSectionKey and
   * getDisplayName.
   */
  private final boolean                  isTimed;

  /**
   * The patterns are built from the app's separators. With "." the day-month form gives "9.6" for
   * the ninth of June.
   */
  private static final SimpleDateFormat dayMonthFormat = new SimpleDateFormat("d" + AppUtils.getDateSeparator() + "M");
  /**
   * Parses the uri date parameter; text that does not begin in this form throws ParseException,
   * which the constructor catches.
   */
  private static final SimpleDateFormat dateFormat     = new SimpleDateFormat("yyyy-MM-dd");
  private static final SimpleDateFormat hourFormat     = new SimpleDateFormat("HH" + AppUtils.getTimeSeparator());

  public TalkController(final Uri uri, final ControllerCallback callback)
  {
    super(uri, callback, SortOrder.NONE);

    // "upcoming" selects the upcoming talks. Any other non-empty value is parsed as yyyy-MM-dd. A
    // parse failure is only logged and leaves date null, which gives the untimed all-talks list.
    final String param = uri.getQueryParameter(EyeGuideCFApp.getInstance().uriParamDate);
    if (!EmptyChecks.isEmpty(param))
    {
      if ("upcoming".equals(param))
      {
        date = null;
        upcoming = true;
      }
      else
      {
        try
        {
          date = dateFormat.parse(param);
        }
        catch (final ParseException e)
        {
          Logger.logExceptionFrom(TalkController.class, e);
        }
        upcoming = false;
      }
    }
    // Timed lists group by hour of day. The untimed list groups by day.
    isTimed = date != null || upcoming;

    // If no talk of today is found, the holder keeps this value and getDefaultPosition hands out
    // -1, the same as no position.
    nextIndexHolder = new ConsumableValue(-1);

    categoryId = uri.getQueryParameter(EyeGuideCFApp.getInstance().uriParamAtStand);
  }

  @Override
  public String getKey(final Entity entity)
  {
    // The cast assumes the section holds only Talk entities; getSectionKey and getDisplayName cast
    // the same way.
    final Talk talk = (Talk)entity;
    if (isTimed)
    {
      // A talk beginning at 14:35 gives "14:00" when the time separator is ":". All-day talks get
      // the localized all-day label instead.
      return talk.isAllDay() ? EyeGuideCFApp.getInstance().getString(R.string.talk_details_allday)
          : hourFormat.format(talk.getBeginTime()) + "00";
    }
    // Untimed lists key each talk by its localized weekday and date, so talks of one day share a
    // key.
    return AppUtils.formatWeekdayDate(talk.getBeginTime(), true);
  }

  public int compareItems(final Entity e1, final Entity e2)
  {
    final Talk t1 = (Talk)e1;
    final Talk t2 = (Talk)e2;

    // All-day talks sort before timed ones. Equal begin times fall back to a case-insensitive
    // comparison of the display title.
    if (t1.isAllDay() != t2.isAllDay())
    {
      // An all-day talk compared with a talk at 09:00 gives -1 whatever their begin times.
      return t1.isAllDay() ? -1 : 1;
    }
    if (t1.getBeginTime().before(t2.getBeginTime()))
    {
      return -1;
    }
    if (t1.getBeginTime().after(t2.getBeginTime()))
    {
      return 1;
    }

    // Two talks both at 10:00 titled "beta" and "Alpha" order "Alpha" first, because case is
    // ignored.
    return t1.getDisplayTitle().compareToIgnoreCase(t2.getDisplayTitle());
  }

  @Override
  public int compare(final Entity o1, final Entity o2)
  {
    return compareItems(o1, o2);
  }

  @Override
  public void onNextStart(final Date value)
  {
    // With neither upcoming nor a date, the base empty text is used. In the other modes a null
    // value means no further talks.
    if (!upcoming && date == null)
    {
      // In all-talks mode title just copies the base text at this moment.
      title = super.getEmptyText();
    }

    else if (value == null)
    {
      title = EyeGuideCFApp.getInstance().getString(R.string.whats_next_over);
    }
    else
    {
      title = EyeGuideCFApp.getInstance().getString(R.string.whats_next_exist);
      // $(DATE) is replaced with the next start in the device's short date format.
      title = title.replace("$(DATE)", DateFormat.getDateFormat(EyeGuideCFApp.getInstance()).format(value));
    }
  }

  @Override
  public void onSectionUpdated(final EntityLoader loader, final List list)
  {

  }

  @Override
  public void onItemsUpdated(final List items)
  {
    // Only in the all-talks mode and only until the index is consumed. The scan looks for the
    // first talk whose local year and day of year match today.
    if (!upcoming && date == null && !nextIndexHolder.isConsumed())
    {
      // Both calendars use the default time zone, so today is the device's local day.
      final Calendar today = Calendar.getInstance();
      final Calendar talkdate = Calendar.getInstance();
      today.setTime(new Date());

      int i = 0;
      // i counts every item, not only talks, so the index refers to positions in the full list.
      for (final Entity entity : (List<Entity>)items)
      {
        if (entity instanceof Talk)
        {
          talkdate.setTime(((Talk)entity).getBeginTime());
          if (today.get(Calendar.YEAR) == talkdate.get(Calendar.YEAR)
              && today.get(Calendar.DAY_OF_YEAR) == talkdate.get(Calendar.DAY_OF_YEAR))
          {
            // step back one entry if the preceding item is a UuidEntity
            final int index = i >= 1 && items.get(i - 1) instanceof UuidEntity ? i - 1 : i;

            nextIndexHolder.setValue(index);
            // Only the first match counts; the break keeps later talks of today from moving the
            // index.
            break;
          }
        }
        i++;
      }
    }
  }

  @Override
  protected FilterSet createDefaultModel()
  {
    return null;
  }

  @Override
  protected AdapterBuilder createLoader(final FilterSet globals, final SortOrder order, final String searchFilter)
  {
    // A new source is built for each load; in all-talks mode it is used directly, without date
    // filtering.
    final TalkQuery source = new TalkQuery(categoryId);

    final EntityLoader tableLoader;
    if (upcoming)
    {
      // A null date asks for upcoming talks. This controller receives onNextStart as the
      // DateListener.
      tableLoader = new FilteredTalkProvider(null, source, this);
    }
    else if (date != null)
    {
      tableLoader = new FilteredTalkProvider(date, source, this);
    }
    else
    {
      tableLoader = source;
    }

    // This controller is passed as both result listener and sort key provider, so compare and
    // getSectionKey shape the single section.
    return new AdapterBuilder(false).addSection(tableLoader, order, true, this, this);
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
    // False, so a search prefix filters the loaded talks instead of rebuilding the source.
    return false;
  }

  @Override
  public boolean isFilterEnabled()
  {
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
    // NONE is the only order; the ordering comes from compare, since this controller is passed to
    // the section.
    return new SortOrder[]
    { SortOrder.NONE };
  }

  @Override
  public int getDefaultPosition()
  {
    // Hands out the stored index once. After that, every call returns -1.
    if (!upcoming && date == null && !nextIndexHolder.isConsumed())
    {
      if (!nextIndexHolder.isConsumed())
      {
        // The cast expects an Integer, as stored by the constructor and onItemsUpdated.
        return (Integer)nextIndexHolder.consume();
      }
    }
    // The upcoming and date modes never offer a position.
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
    if (entity instanceof Talk)
    {
      return AppUris.galleryUri(entity.getUuid());
    }
    return null;
  }

  @Override
  public String getSectionKey(final Entity entity)
  {
    final Talk talk = (Talk)entity;
    if (isTimed)
    {
      // All-day talks share the section key "-". Timed talks are keyed by their full hour.
      return talk.isAllDay() ? "-" : hourFormat.format(talk.getBeginTime()) + "00";
    }

    // The untimed section key has no year: talks on the same day and month share a key.
    return dayMonthFormat.format(talk.getBeginTime());
  }

  @Override
  public String getDisplayName(final Entity entity)
  {
    final Talk talk = (Talk)entity;
    if (isTimed)
    {
      // Same text as getKey in timed mode; untimed display names use the short day-month form
      // instead of getKey's weekday date.
      return talk.isAllDay() ? EyeGuideCFApp.getInstance().getString(R.string.talk_details_allday)
          : hourFormat.format(talk.getBeginTime()) + "00";
    }

    return dayMonthFormat.format(talk.getBeginTime());
  }

  @Override
  public String getEmptyText()
  {
    // With an active filter, or before onNextStart has set a text, the base text applies.
    return hasActiveFilter() || title == null ? super.getEmptyText() : title;
  }
}
