/*
 * Two-way favorites sync run as an AsyncTask. A progress dialog is shown on the main thread, then
 * the background step posts every local favorite as an export bundle to the configured server with
 * the user's credentials and returns the HTTP status. On 200 the JSON reply replaces local
 * favorites and notes per entity type and may switch the app into press mode; other codes only
 * show a message. The activity is used by every step, and dialog id 1 is shown first and dismissed
 * at the end.
 */
package de.teldatix.android.eyeguidecf.sync;

import android.app.Activity;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import de.teldatix.export.ExportBuilder;
import de.teldatix.export.ExportBundle;
import de.teldatix.android.eyeguidecf.AppConfig;
import de.teldatix.android.eyeguidecf.EyeGuideCFApp;
import de.teldatix.android.eyeguidecf.Logger;
import de.teldatix.android.eyeguidecf.activities.BaseActivity;
import de.teldatix.android.eyeguidecf.activities.EgcfFragmentActivity;
import de.teldatix.android.eyeguidecf.data.FavoritesDatabase;
import de.teldatix.android.eyeguidecf.data.PublicDbDao;
import de.teldatix.android.eyeguidecf.model.EntityType;
import de.teldatix.android.eyeguidecf.model.Entity;
import de.teldatix.android.eyeguidecf.fragments.dialogs.DialogHelper;
import de.teldatix.android.eyeguidecf.fragments.FavoritesFragment;
import de.teldatix.android.eyeguidecf.eular2015.R;
import de.teldatix.android.eyeguidecf.util.HttpDownloader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FavoriteSyncTask extends AsyncTask<Object, Integer, Integer> {
	
	private final Activity activity;
	private final String user;
	private final String password;

	private final SyncCallback callback;
	
	private int responseCode;
	/**
	 * Raw reply text, set only when the post returns normally; handleResult parses it only for a
	 * 200 result.
	 */
	private String responseBody;
	
	
	
	public FavoriteSyncTask(final Activity activity, final String user, final String password)
	{
		this.activity = activity;
		this.user = user;
		this.password = password;
		this.callback = null;
	};
	
	
	@Override
	protected Integer doInBackground(final Object... args)
	{
		// Passed to HttpDownloader.post as the buffer for the reply, and copied into responseBody
		// only after the post succeeds.
		StringBuffer result = new StringBuffer();
		
		// post local favorites and receive favorites to import
		try {
			final ExportBundle eb = ExportBuilder.build(FavoritesDatabase.INSTANCE.getAllFavorites());
			
			// The returned status becomes the task result. Any exception while building or posting
			// yields -1 instead, which handleResult treats like any other unexpected code.
			responseCode = HttpDownloader.post(AppConfig.serverUrl, eb.toString(), user, password, result);
			Logger.logInfo("Post JSON");
			Logger.logInfo(eb.toString());
		
		} catch (Exception e) {
			Logger.logError(getClass().getName(), e);
			return -1;
		}
		this.responseBody = result.toString();
		return responseCode;
	}
	
	@Override
	protected void onPostExecute(final Integer result)
	{
		
		handleResult(result);
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// With no activity there is no dialog host and no context for toasts, so the task cancels
		// itself; AsyncTask then calls onCancelled instead of onPostExecute, and handleResult is
		// skipped.
		if ( this.activity == null ) {
			this.cancel(true);
			return;
		}
		// handleResult dismisses this same id at its end, whatever the status code.
		this.activity.showDialog(1);
		
	}
	
	protected void handleResult(Integer result)
	{
		// ########### check response msg
		boolean isInfoImport = false;
		
		// Wrong credentials give 401 and only a toast; local favorites stay untouched, because
		// parsing happens only in the 200 branch.
		if ( result == 401 ) {
			if (callback != null) {
				callback.onResult(result);
			}
			Toast.makeText(this.activity, R.string.http_incorrect_credentials, Toast.LENGTH_LONG).show();
		} else if ( result == 404 ) {
			if (callback != null) {
				callback.onResult(result);
			}
			Toast.makeText(this.activity, R.string.http_not_available, Toast.LENGTH_LONG).show();
		} else if ( result == 200 ) {
			// A 200 with an empty body changes nothing and shows no toast; only the dialog is
			// dismissed below.
			if ( !TextUtils.isEmpty(responseBody) ) {
				// Flag stored before this sync; it is compared at the end to decide whether the
				// press switch dialog appears.
				final boolean oldPressVersionBool = Boolean.parseBoolean(EyeGuideCFApp.getInstance().getPreferenceOrDefault("pressVersion", "false"));
				boolean isPressVersion = false;
				boolean failed = false;
				
				try {
					Logger.logInfo("Process JSON");
					Logger.logInfo(responseBody);
					// an empty JSON array is treated as an empty object
					if ( responseBody.equals("[]") ) {
						
						responseBody = "{}";
						
					}  
					final ExportBundle eb = new ExportBundle(responseBody);
				
					// import checked items
					List<String> ids = new ArrayList<String>();
					Map<String, List<String>> bundleItemsMap = new HashMap<String, List<String>>();
					
					// extract server press version information and if needed show switch dialog 
					isPressVersion = eb.getBoolean("Press", false);
					// Here pressVersion is only ever set to true, and switchToPressVersion is
					// raised only when the stored flag was false.
					if ( isPressVersion ) {
						Logger.logInfo("isPress");
						// set switch configuration
						if ( !oldPressVersionBool ) {
							EyeGuideCFApp.getInstance().setPreference("switchToPressVersion", "true");
						}
						EyeGuideCFApp.getInstance().setPreference("pressVersion", "true");
					} else {
						Logger.logInfo("isPress false");
					}
					
					// exhibitors
					ids = ExportBundle.extractList(eb, "Exhibitors", "Id");
					// A null list leaves local COMPANY favorites as they are. Any non-null list,
					// even an empty one, deletes them first so the server's list replaces them,
					// and only a non-empty list goes into the lookup map. The same pattern repeats
					// for events, products, brands and press infos.
					if ( ids != null ) {
						FavoritesDatabase.INSTANCE.deleteFavorites(EntityType.COMPANY);
						if ( ids.size() > 0 ) {
							bundleItemsMap.put("Exhibitors", ids);
						}					
					}
					
					// events
					ids = ExportBundle.extractList(eb, "Events", "Id");
					if ( ids != null ) {
						FavoritesDatabase.INSTANCE.deleteFavorites(EntityType.TALK);
						if ( ids.size() > 0 ) {
							bundleItemsMap.put("Events", ids);
						}					
					}


                    ids = ExportBundle.extractList(eb, "Products", "Id");
                    if ( ids != null ) {
                        FavoritesDatabase.INSTANCE.deleteFavorites(EntityType.PRODUCT);
                        if ( ids.size() > 0 ) {
                            bundleItemsMap.put("Products", ids);
                        }
                    }

                    ids = ExportBundle.extractList(eb, "Brands", "Id");
                    if ( ids != null ) {
                        FavoritesDatabase.INSTANCE.deleteFavorites(EntityType.BRAND);
                        if ( ids.size() > 0 ) {
                            bundleItemsMap.put("Brands", ids);
                        }
                    }
					
					// pressinfos
					ids = ExportBundle.extractList(eb, "Pressinfos", "Id");
					if ( ids != null ) {
						FavoritesDatabase.INSTANCE.deleteFavorites(EntityType.INFO);
						if ( ids.size() > 0 ) {
							bundleItemsMap.put("Pressinfos", ids);
						}					
					}
					
					// get items and set synced
					final List<Entity> bundleItems = PublicDbDao.INSTANCE.getFavorites(bundleItemsMap);
					isInfoImport = !bundleItems.isEmpty();
					for (final Entity item : bundleItems ) {
						item.setFavorite(true);
					}
					
					// company notes
					Map<String, String> notes = ExportBundle.extractMap(eb, "ExhibitorNotes", "BelongsToId", "Text");
					for(Map.Entry<String, String> entry : notes.entrySet()) {
						FavoritesDatabase.INSTANCE.saveNote(entry.getValue(), EntityType.COMPANY, entry.getKey());
					}

					// talk notes
					notes = ExportBundle.extractMap(eb, "EventNotes", "BelongsToId", "Text");
					for(Map.Entry<String, String> entry : notes.entrySet()) {
						FavoritesDatabase.INSTANCE.saveNote(entry.getValue(), EntityType.TALK, entry.getKey());
					}

					// product notes
					notes = ExportBundle.extractMap(eb, "ProductNotes", "BelongsToId", "Text");
					for(Map.Entry<String, String> entry : notes.entrySet()) {
						FavoritesDatabase.INSTANCE.saveNote(entry.getValue(), EntityType.PRODUCT, entry.getKey());
					}

                    // brand notes
                    notes = ExportBundle.extractMap(eb, "BrandNotes", "BelongsToId", "Text");
                    for(Map.Entry<String, String> entry : notes.entrySet()) {
                        FavoritesDatabase.INSTANCE.saveNote(entry.getValue(), EntityType.BRAND, entry.getKey());
                    }

					// pressinfo notes
					notes = ExportBundle.extractMap(eb, "PressinfoNotes", "BelongsToId", "Text");
					for(Map.Entry<String, String> entry : notes.entrySet()) {
						FavoritesDatabase.INSTANCE.saveNote(entry.getValue(), EntityType.INFO, entry.getKey());
					}
					
				} catch (Exception e) {
					Logger.logInfo("FavoriteHomeActivity TwoWaySync Exception ");
					Logger.logException(e);
					failed = true;
				}
				
				if (callback != null) {
					callback.onResult(failed ? "error" : "ok");
				}
				
				Toast.makeText(this.activity, failed ? R.string.http_connection_exception : R.string.fav_sync_ok, Toast.LENGTH_LONG).show();
				
				// show switch dialog if needed
				if ( isInfoImport && (isPressVersion != oldPressVersionBool) && activity instanceof BaseActivity ) {
					DialogHelper.getInstance().show(((BaseActivity)activity).getActiveFragmentManager(), "pressDialog");
				}
			}
		} else {
			if (callback != null) {
				callback.onResult("error");
			}
			Toast.makeText(this.activity, R.string.http_connection_exception, Toast.LENGTH_LONG).show();
		}
		
		this.activity.dismissDialog(1);
		
		
		// Refreshes the favorite count when the left pane shows the favorites list, since the sync
		// may have removed or added favorites.
		if ( this.activity instanceof EgcfFragmentActivity && ((EgcfFragmentActivity)this.activity).getLeftFragment() instanceof FavoritesFragment ) {
			Logger.logInfo("update fav count");
			((FavoritesFragment)((EgcfFragmentActivity)this.activity).getLeftFragment()).refreshCount();
		}
		
	}
}
