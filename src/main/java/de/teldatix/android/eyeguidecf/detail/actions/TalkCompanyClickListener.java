/*
 * Bound to a TalkDetailsFragment and a company. On a click it builds the company's category URI
 * from its id and asks the fragment's navigator to open it, with both flags false.
 */
package de.teldatix.android.eyeguidecf.detail.actions;

import android.net.Uri;
import android.view.View;

import de.teldatix.android.eyeguidecf.model.Company;
import de.teldatix.android.eyeguidecf.util.AppUris;

/**
 * Opens the company's detail screen through categoryUri, keyed by the company id.
 */
class TalkCompanyClickListener
    implements View.OnClickListener {

    final TalkDetailsFragment owner;
    final Company company;

    TalkCompanyClickListener(TalkDetailsFragment owner, Company company) {
        this.owner = owner;
        this.company = company;
    }

    @Override
    public void onClick(View v) {
        Uri uri = AppUris.categoryUri(company.getId());
        owner.navigator.startFragmentFromLeft(uri, false, false);
    }
}
