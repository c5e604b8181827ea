/*
 * Handles the OK button. It reads the selected hall, cut to six characters, and the selected stand
 * name, then looks up the stand id in the database. A found id is saved as the last location. With
 * extras present, the room of the nearest toilet of the requested type is opened; without extras,
 * the product list filtered by that stand is opened. When the hall or stand name is empty, nothing
 * is looked up or opened.
 */
package de.teldatix.android.eyeguidecf.views;

import android.content.DialogInterface;
import android.net.Uri;
import android.text.TextUtils;

import de.teldatix.android.eyeguidecf.EyeGuideCFApp;
import de.teldatix.android.eyeguidecf.Logger;
import de.teldatix.android.eyeguidecf.data.PublicDbDao;
import de.teldatix.android.eyeguidecf.model.StandInfo;
import de.teldatix.android.eyeguidecf.util.AppUris;
import de.teldatix.android.eyeguidecf.util.AppUtils;

class OkClickListener implements DialogInterface.OnClickListener {
    final LocationSelectionDialog dialog;

    OkClickListener(LocationSelectionDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i)
    {
        String stand = "";
        String category = "";
        String item = "";
        if (dialog.hallAdapter.getItemsCount() > 0) {
            stand = dialog.hallAdapter.getItemText(dialog.hallWheel.getCurrentItem());
            // Keeps at most the first six characters, e.g. "ABCDEFGH" becomes "ABCDEF" while "A1"
            // is unchanged.
            stand = stand.substring(0, Math.min(stand.length(), 6));
        }
        if (dialog.categoryAdapter.getItemsCount() > 0) {
        }
        if (dialog.standAdapter.getItemsCount() > 0) {
            item = dialog.standAdapter.getItemText(dialog.standWheel.getCurrentItem());
        }

        // category stays empty here, so joinNames returns just the stand name item.
        if (!TextUtils.isEmpty(stand) && !TextUtils.isEmpty(category + item)) {
            String location = dialog.joinNames(category, item);
            String stand_id = PublicDbDao.INSTANCE.getStandIdByHallAndName(stand, location);
            if (stand_id != null) {
                StandInfo standInfo = PublicDbDao.INSTANCE.getKartenByStand(stand_id);

                String standFullName =  standInfo.getLabel();

                // restoreLastLocation reads this id when the dialog is used again.
                EyeGuideCFApp.getInstance().setPreference("lastLocation", stand_id);
                // Extras switch the dialog to the toilet search; without them the stand's product
                // list is opened.
                if (dialog.extras != null) {
                    String toiletType = dialog.extras.getString(EyeGuideCFApp.getInstance().uriParamToiletType);
                    Logger.logInfo("find toilet location " + stand_id + " type " + toiletType);
                    int toiletId = AppUtils.findNearestToiletId(stand_id, toiletType);
                    // A value of -1 means no toilet was found; nothing is opened, and the dialog
                    // is still dismissed below.
                    if (toiletId != -1) {
                       // The room URI combines the map id of the toilet element, the toilet id and
                       // the requested type.
                       Uri uri = AppUris.roomUri(Integer.toString(PublicDbDao.INSTANCE.getKartenIdOfElement(Integer.toString(toiletId))), Integer.toString(toiletId), toiletType);
                       dialog.listener.openUri(uri, false);
                    }
                }
                else {
                  Uri uri = AppUris.filteredProductsUri(standInfo.getMapId(), stand_id, standFullName, "true");
                  dialog.listener.openUri(uri, false);
                }



            }
            // Reached even when no stand id was found, so the dialog closes without opening
            // anything.
            dialogInterface.dismiss();
        }

    }
}
