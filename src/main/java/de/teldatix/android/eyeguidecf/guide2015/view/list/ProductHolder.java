/*
 * Binds a product to a list row: logo, favorite icon, display title, and an info line made from
 * the subtitle and the group info. As in the company row, the logo is read from the guide cache by
 * its product file. On a miss it is hidden while loadAsync loads it, and a ProductRefresher
 * rebinds it if the logo view's tag still holds the same product.
 */
package de.teldatix.android.eyeguidecf.guide2015.view.list;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import de.teldatix.android.eyeguidecf.EyeGuideCFApp;
import de.teldatix.android.eyeguidecf.StorageManager;
import de.teldatix.android.eyeguidecf.eular2015.R;
import de.teldatix.android.eyeguidecf.guide2015.model.CountableEntity;
import de.teldatix.android.eyeguidecf.guide2015.model.Entity;
import de.teldatix.android.eyeguidecf.guide2015.products.Product;
import de.teldatix.android.eyeguidecf.guide2015.view.ViewFinder;

import java.io.File;

public final class ProductHolder extends ItemViewHolder
{
	final ImageView logoView;
	/** Image icon for the list items, see {@link ListItemUtils#getFavoriteIcon(CountableEntity)} for
	    icon contents */
	final ImageView favNoteIcon;
	/** Name of the product */
	final TextView nameText;
	/** see method {@link ListItemUtils#getEntityInfo} for
	    info contents */
	final TextView infoText;

	public ProductHolder(View view)	{
		super(view, 0);
		logoView = ViewFinder.findImageView(view, R.id.list_item_product_logo);
		favNoteIcon = ViewFinder.findImageView(view, R.id.list_item_product_fav_note_icon);
		nameText = ViewFinder.findTextView(view, R.id.list_item_product_text);
		infoText = ViewFinder.findTextView(view, R.id.list_item_product_info);
	}

	/**
	 * Package visible so ProductRefresher can call it again after the file is loaded.
	 */
	void bindLogo(Product product) {
		// The product shown, so that a logo loaded for an earlier one is not drawn into a reused row.
		logoView.setTag(product);
		String logotext = product.getLogo();
		if(TextUtils.isEmpty(logotext)){
			logoView.setVisibility(View.GONE);
		} else{
			final File logofile = StorageManager.INSTANCE.productFile(logotext);
			final Bitmap bitmap = EyeGuideCFApp.getInstance().getGuideCache().getBitmap(logofile);
			// A recycled bitmap cannot be drawn, so it is handled like a cache miss.
			if(bitmap != null && !bitmap.isRecycled()){
				logoView.setImageBitmap(null);
				logoView.setVisibility(View.VISIBLE);
				logoView.setImageBitmap(bitmap);
			} else{
				// not cached yet: hide the logo and rebind once it is loaded
				logoView.setImageBitmap(null);
				// Hidden rather than left showing, so a reused row does not show the previous
				// product's logo while loading.
				logoView.setVisibility(View.GONE);
				EyeGuideCFApp.getInstance().getGuideCache()
				.loadAsync(logofile, new ProductRefresher(this, this, product));
			}
		}
	}

	private void bindFavoriteIcon(final Product product){
		final int img = ListItemUtils.getFavoriteIcon((CountableEntity)product);
		// getFavoriteIcon returns -1 for an entity size with no icon, which fails this test and
		// hides the icon.
		if (img > 0) {
			favNoteIcon.setVisibility( View.VISIBLE );
			favNoteIcon.setImageResource(img);
		} else {
			favNoteIcon.setVisibility(View.GONE);
		}
	}

	@Override
	public void bind(Entity entity) {
		final Product product = (Product)entity;
		
		//Product logo
		bindLogo(product);
		
        bindFavoriteIcon(product);
        // name text
        nameText.setText( product.getDisplayTitle() );
        String iText = ListItemUtils.getEntityInfo(product);
        String subtitle = product.getSubtitle();
        // Subtitle and group info are joined by one space, e.g. subtitle S and info "K v" give "S
        // K v"; either one alone is shown as is, and with both empty the line is hidden.
        if(!TextUtils.isEmpty(subtitle)){
        	if (!TextUtils.isEmpty(iText)){
            	infoText.setText(subtitle + " " + iText);
            } else{
            	infoText.setText(subtitle);
            }
        	infoText.setVisibility(View.VISIBLE);
        } else if (!TextUtils.isEmpty(iText)){
        	infoText.setText(iText);
        	infoText.setVisibility(View.VISIBLE);
        } else{
        	infoText.setVisibility(View.GONE);
        }
	}
}
