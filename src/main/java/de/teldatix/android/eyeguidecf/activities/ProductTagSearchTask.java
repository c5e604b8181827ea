/*
 * Looks up a product for a query on a background thread, then picks one of three outcomes on the
 * UI thread: open the product, return the dialog's stored result URI, or show a no-results toast.
 * Progress dialog 1 is shown before the lookup and dismissed after it.
 */
package de.teldatix.android.eyeguidecf.activities;

import android.os.AsyncTask;
import android.widget.Toast;

import de.teldatix.android.eyeguidecf.data.PublicDbDao;
import de.teldatix.android.eyeguidecf.model.Product;
import de.teldatix.android.eyeguidecf.eular2015.R;
import de.teldatix.android.eyeguidecf.util.AppInitializer;

class ProductTagSearchTask extends AsyncTask<Void, Void, Product>
{
	final ProductTagDialog dialog;
	final String query;

	ProductTagSearchTask(final ProductTagDialog dialog, final String query)
	{
		this.dialog = dialog;
		this.query = query;
	}

	@Override
	protected Product doInBackground(Void... params)
	{
		// Only all-digit queries reach the database. "4006" is looked up, while "40a6" or an empty
		// query gives null without any lookup.
		Product product = query.matches("\\d+") ? PublicDbDao.INSTANCE.getProductByScanId(query) : null;

		return product;
	}

	@Override
	protected void onPreExecute()
	{
		super.onPreExecute();

		// id of the progress dialog
		dialog.showDialog(1);
	}

	@Override
	protected void onPostExecute(Product result)
	{
		super.onPostExecute(result);

		dialog.dismissDialog(1);

		if (result != null) {
			AppInitializer.getInstance().openProduct(result);

			dialog.finish();

		} else if (dialog.resultUri != null) {
			dialog.returnResult(dialog.resultUri);

			dialog.finish();

		} else {
			Toast.makeText(dialog.getApplicationContext(), R.string.no_results, Toast.LENGTH_SHORT).show();
		}
	}

}
