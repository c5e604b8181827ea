package de.teldatix.android.eyeguidecf.guide2015.view.list;

import de.teldatix.android.eyeguidecf.guide2015.firmquery.Company;

/**
 * Callback handed to the bitmap cache. When loading ends, it rebinds only the logo of the stored
 * company.
 */
final class CompanyRefresher implements Runnable {
	final CompanyHolder owner;
	final Company entity;
	final CompanyHolder holder;

	public CompanyRefresher(CompanyHolder owner, CompanyHolder holder, Company entity) {
		this.owner = owner;
		this.entity = entity;
		this.holder = holder;
	}

	@Override
	public void run() {
		// this emulates a bind operation this works because it only needs
		// to update the logo, and only while the row still shows this company
		if (holder.logoView.getTag() == entity)
			holder.bindLogo(entity);
	}
}
