/*
 * Supplies the per-row parts of a brand list to IndexedCursorAdapter. The left icon is a brand
 * logo file, the title is the name column, the info text combines company with hall and stand, and
 * the right icon comes from the brand's favorites status and notes. Drawable loading goes through
 * the inherited loadDrawable and getIconDrawable.
 */
package de.teldatix.android.eyeguidecf.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import de.teldatix.android.eyeguidecf.EyeGuideCFApp;
import de.teldatix.android.eyeguidecf.StorageManager;
import de.teldatix.android.eyeguidecf.data.FavoritesDatabase;
import de.teldatix.android.eyeguidecf.model.EntityType;
import de.teldatix.android.eyeguidecf.util.AppUtils;

import java.io.File;

/**
 * The adapter for displaying the brand cursor on the left and right side.
 *
 */
public class LogoCursorAdapter extends IndexedCursorAdapter {

	public LogoCursorAdapter(Context context, Cursor c){
		super(context, c, "name");
	}

    @Override
    protected Drawable getLeftIcon(Cursor cursor){
    	// A logo is returned only when the column names a file that brandFile resolves and that
    	// exists; otherwise the result is null.
    	String logoName = AppUtils.getColumnString(cursor, "logo");
    	Drawable logo = null;
    	if (!TextUtils.isEmpty(logoName)){
    		File file = StorageManager.INSTANCE.brandFile(logoName);
    		if (file != null && file.exists())
    			logo = loadDrawable(file.getAbsolutePath());
    	}
    	return logo;
    }

    @Override
    protected String getInfoText(Cursor cursor){
		StringBuilder info = new StringBuilder();
		info.append(AppUtils.getColumnString(cursor, "firma"));
		// Trimming means hall and stand values that are blank add no " | " separator after the
		// company name.
		String hallStand = (AppUtils.getColumnString(cursor, "halle") + EyeGuideCFApp.getInstance().space + AppUtils.getColumnString(cursor, "stand")).trim();
		if (!TextUtils.isEmpty(hallStand)){
			info.append(" | ").append(hallStand);
		}
		return info.toString();
    }

    @Override
    protected String getTitle(Cursor cursor){
    	return AppUtils.getColumnString(cursor, "name");
    }

    @Override
    protected Drawable getRightIcon(Cursor cursor){
    	String entityId = AppUtils.getColumnString(cursor, "_id");
    	// Passes status, hasNote and hasPicNotes in the same order GuideListAdapter uses for its
    	// icon choice.
    	return getIconDrawable(FavoritesDatabase.INSTANCE.getStatus(entityId, EntityType.BRAND), FavoritesDatabase.INSTANCE.hasNote(EntityType.BRAND, entityId), FavoritesDatabase.INSTANCE.hasPicNotes(entityId, EntityType.BRAND));    	
    }

}
