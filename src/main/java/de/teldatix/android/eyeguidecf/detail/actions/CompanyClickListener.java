package de.teldatix.android.eyeguidecf.detail.actions;

import android.net.Uri;
import android.view.View;

import de.teldatix.android.eyeguidecf.model.Company;
import de.teldatix.android.eyeguidecf.util.AppUris;

/**
 * Opens the category URI for the company's id, passing the owner's newTab flag on to
 * handleUri.
 */
class CompanyClickListener implements View.OnClickListener {
    final ProductDetailsFragment owner;
    final Company company;

    CompanyClickListener(ProductDetailsFragment owner, Company company) {
        this.owner = owner;
        this.company = company;
    }

    @Override
    public void onClick(View v) {
        Uri uri = AppUris.categoryUri(company.getId());
        owner.navigator.startFragment(uri, owner.newTab);
    }
}
