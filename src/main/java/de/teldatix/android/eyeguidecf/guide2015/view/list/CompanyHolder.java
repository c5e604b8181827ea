/*
 * Binds a company to a list row. The badge follows flag 1, the info background takes the
 * configured premium color for flag 4, and the favorite icon, name and group info come from
 * ListItemUtils. The logo is read from the guide cache, and on a miss it stays hidden while
 * loadAsync fetches the file. A CompanyRefresher then rebinds the logo, but only if the logo
 * view's tag still names the same company. Two config values are read once per holder and kept in
 * the cache fields.
 */
package de.teldatix.android.eyeguidecf.guide2015.view.list;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import de.teldatix.android.eyeguidecf.EyeGuideCFApp;
import de.teldatix.android.eyeguidecf.StorageManager;
import de.teldatix.android.eyeguidecf.eular2015.R;
import de.teldatix.android.eyeguidecf.guide2015.firmquery.Company;
import de.teldatix.android.eyeguidecf.guide2015.model.CountableEntity;
import de.teldatix.android.eyeguidecf.guide2015.model.Entity;
import de.teldatix.android.eyeguidecf.guide2015.view.ViewFinder;
import de.teldatix.android.eyeguidecf.util.AppUtils;
import de.teldatix.android.eyeguidecf.util.PlistMap;

import java.io.File;

public final class CompanyHolder extends ItemViewHolder
{
	/**
	 * Null means not read yet; it is filled on the first isLogoInListEnabled call and kept for the
	 * holder's life, so later config changes are not seen by this holder.
	 */
	private Boolean logoInListCache = null;
	/**
	 * Null means not read yet; set by getPremiumColor, and 0 when no config is loaded.
	 */
	private Integer premiumColorCache = null;
	/** Badge icon, shown when the company has flag 1 */
	final ImageView badgeIcon;
	final ImageView logoView;
	final View infoBackground;
	/** Image icon for the list items, see {@link ListItemUtils#getFavoriteIcon(CountableEntity)} for icon contents */
	final ImageView favNoteIcon;
	/** Name of the firm */
	final TextView nameText;
	/** see method {@link ListItemUtils#getEntityInfo} for info contents */
	final TextView infoText;

	public CompanyHolder(View view)
	{
		super(view, 0);
		badgeIcon = ViewFinder.findImageView(view, R.id.list_item_company_badge_icon);
		logoView = ViewFinder.findImageView(view, R.id.list_item_company_logo);
		infoBackground = ViewFinder.findView(view, R.id.list_item_company_infobackground);
		favNoteIcon = ViewFinder.findImageView(view, R.id.list_item_company_fav_note_icon);
		nameText = ViewFinder.findTextView(view, R.id.list_item_company_text);
		infoText = ViewFinder.findTextView(view, R.id.list_item_company_info);
	}

	void bindLogo(final Company company) {
		// The company shown, so that a logo loaded for an earlier one is not drawn into a reused row.
		logoView.setTag(company);
		String logotext = company.getListIcon();
		// The full logo is only a fallback for an empty list icon, and only when logoInListEnabled
		// is set in the config.
		if (TextUtils.isEmpty(logotext) && isLogoInListEnabled()){
			logotext = company.getLogo() ;
		}
		if(TextUtils.isEmpty(logotext)){
			logoView.setVisibility(View.GONE);
		} else{
			final File logofile = StorageManager.INSTANCE.logoFile(logotext);
			final Bitmap bitmap = EyeGuideCFApp.getInstance().getGuideCache().getBitmap(logofile);
			// A recycled bitmap can no longer be drawn, so it is handled like a cache miss.
			if(bitmap != null && !bitmap.isRecycled()){
				logoView.setImageBitmap(null);
				logoView.setVisibility(View.VISIBLE);
				logoView.setImageBitmap(bitmap);
			} else{
				// not cached yet: hide the logo and rebind once it is loaded
				logoView.setImageBitmap(null);
				logoView.setVisibility(View.GONE);
				// The holder is passed as both owner and target; the refresher reruns bindLogo for
				// this company, which looks the file up in the cache again.
				EyeGuideCFApp.getInstance().getGuideCache().loadAsync( logofile, new CompanyRefresher(this, this, company) );
			}
		}
	}

	private boolean isLogoInListEnabled(){
		if(logoInListCache == null){
			final PlistMap config = EyeGuideCFApp.getInstance().getConfig();
			// A null config gives false, and the key defaults to false when absent.
			logoInListCache = ( config !=null && (Boolean)config.getObject("logoInListEnabled", false) );
		}
		return logoInListCache;
	}

	private void bindFavoriteIcon(final Company company){
		final int img = ListItemUtils.getFavoriteIcon((CountableEntity)company);
		if (img > 0) {
			favNoteIcon.setVisibility( View.VISIBLE );
			favNoteIcon.setImageResource(img);
		} else {
			favNoteIcon.setVisibility(View.GONE);
		}
	}
	
	private int getPremiumColor(){
		if(premiumColorCache == null){
			PlistMap config = EyeGuideCFApp.getInstance().getConfig();
			if(config != null){
				premiumColorCache = AppUtils.parseColorArray( ( Object[] )config.getObject("premiumListColor", null) );
			} else{
				// 0 is the int value of Color.TRANSPARENT, so without a config a flag 4 row looks
				// like any other.
				premiumColorCache = 0; 
			}
		}
		return premiumColorCache;
	}

	@Override
	public void bind(Entity entity) {
		final Company company = (Company)entity;
		
		//Firm badge
		badgeIcon.setVisibility( company.hasFlag(1) ? View.VISIBLE : View.GONE );
		
		//Firm logo
		bindLogo(company);
		
		//Firm info background color
		infoBackground.setBackgroundColor(
		company.hasFlag(4) ? getPremiumColor() : 
			Color.TRANSPARENT);
		
        bindFavoriteIcon(company);
        // name text
        nameText.setText( company.getDisplayName() );
        // An empty string, as returned for an entity without groups, hides the info line so a
        // reused row does not keep the previous company's text.
        String iText = ListItemUtils.getEntityInfo(company);
        if (!TextUtils.isEmpty(iText)){
        	infoText.setText(iText);
        	infoText.setVisibility(View.VISIBLE);
        }
        else{
        	infoText.setVisibility(View.GONE);
        }
	}
}
