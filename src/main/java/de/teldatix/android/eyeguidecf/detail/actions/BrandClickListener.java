/*
 * Opens the product page for one brand when its row is tapped, sliding it in from the left with
 * both navigator flags false; the fragment supplies the navigator.
 */
package de.teldatix.android.eyeguidecf.detail.actions;

import android.view.View;

import de.teldatix.android.eyeguidecf.model.Brand;
import de.teldatix.android.eyeguidecf.util.AppUris;

class BrandClickListener implements View.OnClickListener {
	
	final ExhibitorDetailFragment fragment;
	final Brand brand;

	public BrandClickListener(ExhibitorDetailFragment fragment, Brand brand) {
		super();
		this.fragment = fragment;
		this.brand = brand;
	}

	public void onClick(View v) {
		fragment.navigator.startFragmentFromLeft(AppUris.productUri(brand.getId()), false, false);
	}
}
