package de.teldatix.android.eyeguidecf.guide2015.view.list;

import de.teldatix.android.eyeguidecf.guide2015.products.Product;

/**
 * Callback handed to the bitmap cache. When loading ends, it rebinds only the logo of the stored
 * product.
 */
final class ProductRefresher implements Runnable {
	final ProductHolder owner;
	final Product product;
	final ProductHolder holder;

	public ProductRefresher(ProductHolder owner, ProductHolder holder, Product product) {
		this.owner = owner;
		this.product = product;
		this.holder = holder;
	}

	@Override
	public void run() {
		// this emulates a bind operation this works because it only needs
		// to update the logo, and only while the row still shows this product
		if (holder.logoView.getTag() == product)
			holder.bindLogo(product);
	}
}
