/*
 * Binds rows of a cursor into draggable list items, where the columns the cursor has choose the
 * row kind: calendar event, company, event, product, link, brand or info entry. newView inflates
 * one layout and attaches a GuideItemViewHolder as its tag; bindView reads that holder back, fills
 * the title and info line, then sets the favorite icon or, in reorder mode, a delete icon and a
 * reorder handle. Images come from drawableCache, which is shared with asynchronous load tasks. On
 * a cache miss a task is started and null is returned, so the image is missing on that bind.
 * setReorderMode and setListener only change fields that the next bindView reads.
 */
package de.teldatix.android.eyeguidecf.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zalnovik.dragndroplist.DragNDropCursorAdapter;

import de.teldatix.android.eyeguidecf.Logger;
import de.teldatix.android.eyeguidecf.EyeGuideCFApp;
import de.teldatix.android.eyeguidecf.StorageManager;
import de.teldatix.android.eyeguidecf.eular2015.R;
import de.teldatix.android.eyeguidecf.data.FavoritesDatabase;
import de.teldatix.android.eyeguidecf.model.CalendarEvent;
import de.teldatix.android.eyeguidecf.model.EntityType;
import de.teldatix.android.eyeguidecf.util.AppUtils;
import de.teldatix.android.eyeguidecf.util.CalendarHelper;
import de.teldatix.android.eyeguidecf.util.task.DrawableLoadTask;
import de.teldatix.android.eyeguidecf.util.task.ResourceDrawableTask;
import de.teldatix.android.eyeguidecf.views.holder.GuideItemViewHolder;

import java.io.File;
import java.net.URLDecoder;
import java.util.Date;
import java.util.HashMap;

public class GuideListAdapter extends DragNDropCursorAdapter {
	/**
	 * Obtained once in the constructor and reused by every newView call.
	 */
	final private LayoutInflater inflater;
	private String startsFromText = "";
	private String allDayText = "";
	private Context context;
	/**
	 * Shared with the load tasks. Resource images use the decimal string of their id as the key
	 * and file images use their absolute path, so both kinds share one key space.
	 */
	private HashMap<String, Drawable> drawableCache = new HashMap<String, Drawable>();
	private EntityType entityType;
	TagSelectionListener listener;
	private boolean reorderMode = false;
	/**
	 * Parsed from configuration; 0 turns the premium background off in bindView.
	 */
	private int premiumColor;
	/**
	 * Read from the "logoInListEnabled" configuration value, default false; when true, company
	 * rows without a list icon fall back to their LOGO column.
	 */
	private Boolean logoInList = false;
	
	public GuideListAdapter(Context context, int layout, Cursor c, String[] from, int[] to, int handler, EntityType entityType) {
		super(context, layout, c, from, to, handler);
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = context;
		// The two labels are read once here so that formatTimeRange does not look up resources for
		// every row.
		startsFromText = context.getString(R.string.talk_details_startsfrom);
		allDayText = context.getString(R.string.talk_details_allday);
		this.entityType = entityType;
		logoInList = (Boolean)EyeGuideCFApp.getInstance().getConfig().getValue("logoInListEnabled", false);
		premiumColor = AppUtils.parseColorArray((Object[])EyeGuideCFApp.getInstance().getConfig().getValue("premiumListColor", null));
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		// The layout is inflated without a parent; bindView finds the holder through the view tag
		// set below.
		View retView = inflater.inflate(R.layout.genereic_list_item, null);
		GuideItemViewHolder holder = new GuideItemViewHolder(retView);
		retView.setTag(holder);

		return retView;
	}
	
	/**
	 * Each argument must contain a date, a space and a time, because element 1 of the split is
	 * read without a check. For example, "12.06.2015 00:00" to "12.06.2015 23:59" gives the date
	 * plus the all-day label. Equal times give "<startsFrom>: 12.06.2015 10:00". "10:00" to
	 * "11:30" on one date gives "12.06.2015 10:00 - 11:30". Different dates give both full values
	 * separated only by spaces.
	 */
	private String formatTimeRange(String startDateString, String endDateString){
		String[] startParts, endParts;
		startParts = startDateString.split(" ");
		endParts = endDateString.split(" ");
		if (startParts[0].equals(endParts[0])){
			// same date
			if (startParts[1].endsWith("00:00") && (endParts[1].endsWith("00:00") 
					|| endParts[1].endsWith("23:59"))){
				StringBuilder retVal = new StringBuilder(startParts[0]);
				retVal.append(' ').append(allDayText);
				return retVal.toString();
			} else if (startParts[1].equals(endParts[1])){
				StringBuilder retVal = new StringBuilder(startsFromText).append(": ").append(startParts[0]).append(" ").append(startParts[1]);
				return retVal.toString();
			} else {
				StringBuilder retVal = new StringBuilder(startParts[0]);
					retVal.append(' ').append(startParts[1]).append(" - ").append(endParts[1]);
				return retVal.toString();
			}
		} else {
			// spans multiple dates and/or times
			StringBuilder retVal = new StringBuilder(startParts[0]);
			retVal.append(' ').append(startParts[1]).append(' ').append(endParts[0]).append(' ').append(endParts[1]);
			return retVal.toString();
		}
	}
	
    /**
     * An id of -1 hides the view. Otherwise the resource is decoded at its raw pixel size because
     * inScaled is false. The view's layout parameters are then set to the bitmap's width and
     * height, which requires them to be RelativeLayout.LayoutParams.
     */
    private void showResourceImage(int imageId, ImageView view){
        if (imageId != -1){
            if (view.getVisibility() != View.VISIBLE){
                view.setVisibility(View.VISIBLE);
            }

            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inScaled = false;
            Bitmap bmp = BitmapFactory.decodeResource(EyeGuideCFApp.getInstance().getApplicationContext().getResources(), imageId, options);
            int height = bmp.getHeight();
            bmp = Bitmap.createScaledBitmap(bmp, (int)bmp.getWidth(), height, true);
            height = bmp.getHeight();
            int width = bmp.getWidth();
            if ((height > -1) && (width > -1)){
        		RelativeLayout.LayoutParams parms;
				parms = (RelativeLayout.LayoutParams)view.getLayoutParams();
    			parms.width = width;
    			parms.height = height;
    			view.setLayoutParams(parms);
            }
            view.setImageBitmap(bmp);
        } else {
            if (view.getVisibility() != View.GONE){
                view.setVisibility(View.GONE);
            }
        }
    }

	/**
	 * A null drawable, as on a cache miss, hides the view. Any non-null drawable makes it visible.
	 */
	private void showDrawable(Drawable drawable, ImageView view) {
		if (drawable != null){
			if (view != null){
				view.setVisibility(View.VISIBLE);
	            int width = drawable.getIntrinsicWidth();
	            int height = drawable.getIntrinsicHeight();
				view.setImageDrawable(drawable);
			} 
		} else {
			if (view != null)
				view.setVisibility(View.GONE);
		}
	}
	
	@TargetApi(11)
	protected Drawable loadResourceDrawable(int resId) {
		Drawable d = drawableCache.get(Integer.toString(resId));
		if (d == null) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				new ResourceDrawableTask(context, this, drawableCache).executeOnExecutor(
						AsyncTask.THREAD_POOL_EXECUTOR, resId);
			} else
				new ResourceDrawableTask(context, this, drawableCache).execute(resId);
		}

		return d;
	}

	/**
	 * flags 0, 1 and 2 select the plain, "checked" or "complete" icon family. In each family both
	 * booleans give the note_picture variant, isChecked alone gives note, and hasNote alone gives
	 * picture. With flags 0 and both false, or with any other flags value, null is returned and no
	 * icon is shown.
	 */
	protected Drawable pickIconDrawable(int flags, boolean isChecked, boolean hasNote){
		Drawable retVal = null;
		
		switch(flags){
			case 1 :
				if (isChecked && hasNote){
					retVal = loadResourceDrawable(R.drawable.list_fav_checked_note_picture);										
				} else {
					if (isChecked && !hasNote){
						retVal = loadResourceDrawable(R.drawable.list_fav_checked_note);					
					} else {
						if (!isChecked && hasNote){
							retVal = loadResourceDrawable(R.drawable.list_fav_checked_picture);											
						} else {
							retVal = loadResourceDrawable(R.drawable.list_fav_checked);																
						}						
					}						
				}					
				break;
				
			case 2 :
				if (isChecked && hasNote){
					retVal = loadResourceDrawable(R.drawable.list_fav_complete_note_picture);										
				} else {
					if (isChecked && !hasNote){
						retVal = loadResourceDrawable(R.drawable.list_fav_complete_note);					
					} else {
						if (!isChecked && hasNote){
							retVal = loadResourceDrawable(R.drawable.list_fav_complete_picture);											
						} else {
							retVal = loadResourceDrawable(R.drawable.list_fav_complete);																
						}						
					}						
				}
				
				break;
				
			case 0 :
				if (isChecked && hasNote){
					retVal = loadResourceDrawable(R.drawable.list_note_picture);										
				} else {
					if (isChecked && !hasNote){
						retVal = loadResourceDrawable(R.drawable.list_note);					
					} else {
						if (!isChecked && hasNote){
							retVal = loadResourceDrawable(R.drawable.list_picture);											
						}
					}						
				}
				break;	
		}
		return retVal;		
	}

	@TargetApi(11)
	protected Drawable loadDrawable(String path) {
		Drawable d = drawableCache.get(path);
		if (d == null) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				new DrawableLoadTask(context, this, drawableCache).executeOnExecutor(
						AsyncTask.THREAD_POOL_EXECUTOR, path);
			} else
				new DrawableLoadTask(context, this, drawableCache).execute(path);
		}

		return d;
	}

	@Override
	public final void bindView(View view, Context context, Cursor cursor) {
		Object viewholderObj = view.getTag();
		if (viewholderObj != null) {
			if (viewholderObj instanceof GuideItemViewHolder) {
				GuideItemViewHolder holder = (GuideItemViewHolder)viewholderObj;
				//reset to default values
				String title = AppUtils.getColumnString(cursor, "title");
				// A non-empty value here only raises the title to four lines; it is not displayed.
				String description = AppUtils.getColumnString(cursor, "BLANK");
				holder.getContentView().setVisibility(View.VISIBLE);
				holder.getCategoryView().setVisibility(View.GONE);
				if (!TextUtils.isEmpty(title)){
					if (!TextUtils.isEmpty(description)){
						holder.getTitleView().setMaxLines(4);
					}
					// If decoding fails, the error is logged and the raw title is still shown.
					try {
						title = URLDecoder.decode(title, "UTF-8");
					} catch (Exception e){
						Logger.logException(e);
					}
					holder.getTitleView().setText(title);
					holder.getTitleView().setVisibility(View.VISIBLE);
				} else {
					holder.getTitleView().setText("");
					holder.getTitleView().setVisibility(View.INVISIBLE);
				}
				
				if (AppUtils.getColumnIndex(cursor, "calendar_id") > -1) {
					// The calendar entry is looked up by the row's event_id. If no entry is found,
					// the whole content area is hidden for this row.
					CalendarEvent calEvent = CalendarHelper.getEvent(context, AppUtils.getColumnString(
							cursor, "event_id"));
					if (calEvent != null) {
						title = calEvent.getTitle();
						if (!TextUtils.isEmpty(title)){
							holder.getTitleView().setText(title);
							holder.getTitleView().setVisibility(View.VISIBLE);
						}
						Date startTime = new Date(Long.valueOf(calEvent.getBegin()));
						Date endTime = new Date(Long.valueOf(calEvent.getEnd()));
						holder.getInfoView().setText(
								formatTimeRange(AppUtils.formatDateAndTime(startTime),
										AppUtils.formatDateAndTime(endTime)));
					} else {
						holder.getContentView().setVisibility(View.GONE);
					}
				} else if (AppUtils.getColumnIndex(cursor, "company_id") > -1) {
					String _hall = AppUtils.getColumnString(cursor, "HALLE");
					String _space = EyeGuideCFApp.getInstance().space;
					String _stand = AppUtils.getColumnString(cursor, "STAND");
					holder.getInfoView().setText(_hall + _space + _stand);

					// In reorder mode, company rows show a delete icon in the tag view and hide
					// the PDF indicator.
					if (reorderMode) {
						holder.getTagView().setVisibility(View.VISIBLE);
						holder.getPdfIndicator().setVisibility(View.GONE);
						showResourceImage(R.drawable.ic_delete, holder.getTagView());
					} else {
						Integer flags = AppUtils.getColumnInt(cursor, "FLAGS");
						String icon = AppUtils.getColumnString(cursor, "LISTENICON");
		
						// logo in list enabled?
						if (TextUtils.isEmpty(icon) && logoInList){
							icon = AppUtils.getColumnString(cursor, "LOGO"); 
						}
						
						// flag 4 marks a premium entry
						if ((flags > 0) && ((flags & 4) != 0) && (premiumColor != 0)){
							holder.getBackgroundView().setBackgroundColor(premiumColor);
						} else {
							holder.getBackgroundView().setBackgroundColor(Color.TRANSPARENT);
						}
						if (!TextUtils.isEmpty(icon)) {
							File file = StorageManager.INSTANCE.logoFile(icon);
							// The icon is shown only when the named logo file exists in storage.
							if (file.exists()) {
								holder.getTagView().setVisibility(View.VISIBLE);
								showDrawable(loadDrawable(file.getAbsolutePath()), holder.getTagView());
							} else {
								holder.getTagView().setVisibility(View.GONE);
							}
						} else {
							holder.getTagView().setVisibility(View.GONE);
						}
						
						if (((flags > 0) && ((flags & 1) != 0))) {
							holder.getPdfIndicator().setVisibility(View.VISIBLE);
						} else {
							holder.getPdfIndicator().setVisibility(View.GONE);
						}
					}
				} else if (AppUtils.getColumnIndex(cursor, "event_id") > -1) {
					holder.getTagView().setVisibility(View.GONE);
					// categories
					final String kategorien = AppUtils.getColumnString(cursor, "KATEGORIE");
					if (!TextUtils.isEmpty(kategorien)){
						holder.getCategoryView().setText(kategorien);
						holder.getCategoryView().setVisibility(View.VISIBLE);
					} else {
						holder.getCategoryView().setVisibility(View.GONE);
					}
					
					// When ORT is empty, the location falls back to HALLE and STAND joined by
					// AppUtils.joinPipeValues. The info line becomes "<time range> - <location>".
					String location = AppUtils.getColumnString(cursor, "ORT");
					if (TextUtils.isEmpty(location)){
						location = AppUtils.joinPipeValues(AppUtils.getColumnString(cursor, "HALLE"), AppUtils.getColumnString(cursor, "STAND"));
					} 
					String notes = formatTimeRange(AppUtils.normalizeDate(AppUtils.getColumnString(cursor, "beginn")), AppUtils.normalizeDate(AppUtils.getColumnString(cursor, "ende"))) + " - " + location;
					holder.getInfoView().setText(notes);
					
				} else if (AppUtils.getColumnIndex(cursor, "product_id") > -1) {
					holder.getTagView().setVisibility(View.GONE);
					String subtitle = AppUtils.getColumnString(cursor, "untertitel");
					String location = AppUtils.joinPipeValues(AppUtils.getColumnString(cursor, "HALLE"), AppUtils.getColumnString(cursor, "STAND"));
					// The info view is hidden only when the subtitle and the location are both
					// empty.
					if (!TextUtils.isEmpty(subtitle)){
						if (!TextUtils.isEmpty(location)){
							holder.getInfoView().setText(subtitle + " " + location);
						} else {
							holder.getInfoView().setText(subtitle);
						}
						holder.getInfoView().setVisibility(View.VISIBLE);
					} else {
						if (!TextUtils.isEmpty(location)){
							holder.getInfoView().setText(location);
							holder.getInfoView().setVisibility(View.VISIBLE);
						} else {
							holder.getInfoView().setVisibility(View.GONE);
						}
					}
				} else if (!TextUtils.isEmpty(AppUtils.getColumnString(cursor, "url"))){
					// link
					holder.getTagView().setVisibility(View.GONE);
				} else if (!TextUtils.isEmpty(AppUtils.getColumnString(cursor, "brand_id"))){
					//brand
					String brand = AppUtils.getColumnString(cursor, "firma");
					String hall = AppUtils.getColumnString(cursor, "halle");
					String stand = AppUtils.getColumnString(cursor, "stand");
					String hallStand = hall + EyeGuideCFApp.getInstance().space + stand;
					// The " | " separator is added only when a company name precedes the hall and
					// stand text.
					if (!TextUtils.isEmpty(brand) && !TextUtils.isEmpty(hallStand))
						hallStand = " | " + hallStand;
																				
					holder.getInfoView().setText(brand + hallStand);
				} else if (!TextUtils.isEmpty(AppUtils.getColumnString(cursor, "info_id"))){
					String datumZeit = AppUtils.normalizeDate(AppUtils.getColumnString(cursor, "datumzeit"));
					String brand = AppUtils.getColumnString(cursor, "firma");
					holder.getInfoView().setText(datumZeit + " - "+ brand);
				}
				holder.setId(AppUtils.getColumnString(cursor, "_id"));
				
				ImageView tagview, favView;
				tagview = holder.getTagView();
				favView = holder.getFavoriteView();
				// The row id stored in the tag view's tag is what TagClickListener passes to the
				// listener. A click handler is attached only when a listener is set.
				if (reorderMode) {
					tagview.setTag(holder.getId());
					favView.setVisibility(View.VISIBLE);
					tagview.setVisibility(View.VISIBLE);
					favView.setImageResource(R.drawable.ic_fav_reorder);

					if (listener != null)
						tagview.setOnClickListener(new TagClickListener(this, tagview));
				} else {

					/* show the favorites flag */
					String key = AppUtils.getColumnString(cursor, "_id");

					if (!TextUtils.isEmpty(key)) {
						try {
							int flags = 0;
							// Without an entity type, the status stays 0, so only the plain icon
							// family can be picked.
							if (entityType != null) {
								flags = FavoritesDatabase.INSTANCE.getStatus(key, entityType);
							}
							// hasNote() feeds pickIconDrawable's isChecked argument and
							// hasPicNotes() feeds its hasNote argument.
							boolean isChecked = FavoritesDatabase.INSTANCE.hasNote(entityType,
									key);
							boolean hasNote = FavoritesDatabase.INSTANCE.hasPicNotes(key, entityType);
							favView.setImageDrawable(pickIconDrawable(flags, isChecked, hasNote));
							favView.setVisibility(View.VISIBLE);
						} catch (NumberFormatException nfe) {
							Logger.logException(nfe);
						}
					} else {
						favView.setVisibility(View.GONE);
					}

					// Clears any reorder-mode handler left on a reused view.
					tagview.setOnClickListener(null);
					tagview.setClickable(false);
				}
			}
		}
	}



	public void setListener(TagSelectionListener listener) {
		this.listener = listener;
	}

	/**
	 * Only bindView reads this flag, so the change shows on rows bound afterwards; the setter does
	 * not rebind anything.
	 */
	public void setReorderMode(boolean value) {
		reorderMode = value;
	}
}
