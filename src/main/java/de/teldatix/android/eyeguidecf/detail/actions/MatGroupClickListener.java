/*
 * Opens the company entry that matches this exhibitor inside the material group picked from the
 * list dialog. The tapped position indexes the fragment's matGroups, the same list the dialog was
 * built from. The company's parent id is looked up in that group, or its own persistent id when
 * the parent is null or "-1", and the result is opened as a category page from the left.
 */
package de.teldatix.android.eyeguidecf.detail.actions;

import android.content.DialogInterface;
import android.net.Uri;

import de.teldatix.android.eyeguidecf.data.PublicDbDao;
import de.teldatix.android.eyeguidecf.model.Area;
import de.teldatix.android.eyeguidecf.util.AppUris;

class MatGroupClickListener implements DialogInterface.OnClickListener {
	
	final ExhibitorDetailFragment detailFragment;
	
	public MatGroupClickListener(ExhibitorDetailFragment exhibitorDetailFragment) {
		super();
		this.detailFragment = exhibitorDetailFragment;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		
		String curCompanyParentId = detailFragment.exhibitor.getParentId();
		
		// use parent id when available
		if (curCompanyParentId == null || curCompanyParentId.equals("-1")) {
			curCompanyParentId = detailFragment.exhibitor.getPersistentId();
		} 
		
		// get persistent id of company in the selected area
		String cid = PublicDbDao.INSTANCE.getCompanyPersistentId(curCompanyParentId, ((Area) detailFragment.matGroups.get(which)).getId());
		Uri uri = AppUris.categoryUri(cid);
		detailFragment.navigator.startFragmentFromLeft(uri, false, false);
	}
}
