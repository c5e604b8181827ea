/*
 * Handles taps on a stand's location buttons. The set-location button also stores the exhibitor id
 * as the "lastLocation" preference. Both buttons then look up the stand's map. If the stand has a
 * map id, a filtered products screen opens and the location is shown on the map; otherwise a toast
 * says no stand was found.
 */
package de.teldatix.android.eyeguidecf.detail.actions;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import de.teldatix.android.eyeguidecf.EyeGuideCFApp;
import de.teldatix.android.eyeguidecf.Logger;
import de.teldatix.android.eyeguidecf.eular2015.R;
import de.teldatix.android.eyeguidecf.data.PublicDbDao;
import de.teldatix.android.eyeguidecf.model.Exhibitor;
import de.teldatix.android.eyeguidecf.model.StandInfo;
import de.teldatix.android.eyeguidecf.util.AppInitializer;
import de.teldatix.android.eyeguidecf.util.AppUris;

class StandLocationClickListener implements View.OnClickListener {
    final AbstractDetailFragment detail;

    StandLocationClickListener(AbstractDetailFragment abstractDetailFragment) {
        detail = abstractDetailFragment;
    }

    @Override
    public void onClick(View view) {
        Exhibitor exhibitor = (Exhibitor) view.getTag();
        boolean anyStandLinkFound = false;

        // Only the set-location button changes the stored location; the plain location button just
        // navigates.
        if (view.getId() == R.id.details_set_location_bt) {
            EyeGuideCFApp.getInstance().setPreference("lastLocation", exhibitor.getId());

        }
        StandInfo stand = PublicDbDao.INSTANCE.getKartenByStand(exhibitor.getId());

        // A stand counts as linked only when its map id is non-empty.
        anyStandLinkFound = !TextUtils.isEmpty(stand.getMapId());
        if(anyStandLinkFound) {
            String categoryId = stand.getLabel();
            detail.navigator.startFragment(AppUris.filteredProductsUri(stand.getMapId(), exhibitor.getId(), categoryId, ""), true);
            // Failures while showing the location are logged; the products screen is already open
            // by then.
            try {
                AppInitializer.getInstance().showLocation(exhibitor.getHall(), exhibitor.getName());
            } catch (Exception e) {
                Logger.logException(e);
            }
        } else {
            Toast.makeText(detail.getActivity(), R.string.no_stands_text, Toast.LENGTH_LONG)
            .show();
        }
    }
}
