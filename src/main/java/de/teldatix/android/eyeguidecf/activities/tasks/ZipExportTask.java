/*
 * Writes the selected companies, talks and products, each with its text note and picture notes,
 * into one zip file in external storage while a horizontal progress dialog counts the items. The
 * selections map is keyed by the application's uriHostCompanies, uriHostTalks and uriHostProducts
 * values, each mapping to a set of persistent ids, and the constructor reads all three sets.
 * Companies and talks get their own folders under separate main directories, and products are
 * nested inside their owning company's folder. onPreExecute shows the dialog, each item advances
 * it by one from the background thread, and onPostExecute dismisses it.
 */
package de.teldatix.android.eyeguidecf.activities.tasks;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import de.teldatix.android.eyeguidecf.EyeGuideCFApp;
import de.teldatix.android.eyeguidecf.StorageManager;
import de.teldatix.android.eyeguidecf.data.FavoritesDatabase;
import de.teldatix.android.eyeguidecf.data.PublicDbDao;
import de.teldatix.android.eyeguidecf.model.Category;
import de.teldatix.android.eyeguidecf.model.Company;
import de.teldatix.android.eyeguidecf.model.Product;
import de.teldatix.android.eyeguidecf.model.Talk;
import de.teldatix.android.eyeguidecf.eular2015.R;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipExportTask extends AsyncTask<Void, Integer, Long> {

	private HashMap selections;
	private final File zipFile;
	private final String appName;
	private final String companyDir, eventDir, productDir;
	private ProgressDialog progressDialog;

	public ZipExportTask(final HashMap selections, Context context) {
		this.selections = selections;
		// The app name becomes both the zip file name and the top folder inside the archive, with
		// separators replaced so that it adds no folder levels. For example, "A/B" becomes "A_B"
		// and the file A_B.zip.
		appName = context.getString(R.string.app_name).replaceAll(File.separator, "_");
		zipFile = new File(Environment.getExternalStorageDirectory(), appName + ".zip");
		companyDir = appName + File.separator + context.getString(R.string.zip_company_main_dir) + File.separator;
		eventDir = appName + File.separator + context.getString(R.string.zip_event_main_dir) + File.separator;
		// productDir is relative: it is appended to an owning company's folder, not to the app
		// folder.
		productDir = context.getString(R.string.zip_product_main_dir) + File.separator;
		progressDialog = new ProgressDialog(context);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		// The maximum is the sum of the three set sizes plus one. For example, 2 companies, 3
		// talks and 1 product give 7, and since each item publishes 1, the bar stands at 6 of 7
		// when all items are done.
		progressDialog.setMax(((Set) this.selections.get(EyeGuideCFApp.getInstance().uriHostCompanies)).size() + ((Set) this.selections.get(EyeGuideCFApp.getInstance().uriHostTalks)).size() + ((Set) this.selections.get(EyeGuideCFApp.getInstance().uriHostProducts)).size() + 1);
		progressDialog.setTitle(context.getString(R.string.export_general));
	}

	// file name without punctuation and umlauts, at most 32 characters
	private String toFileName(final Category category) {
		// \p{Punct} covers ASCII punctuation only, so letters, digits, spaces and umlauts survive.
		// For example, "Dr. Müller & Co." becomes "Dr Mueller  Co", keeping both spaces.
		String s = category.getName().replaceAll("\\p{Punct}", "");
		s = s.replaceAll("\\+", "");
		s = s.replaceAll("ö", "oe");
		s = s.replaceAll("Ö", "Oe");
		s = s.replaceAll("ä", "ae");
		s = s.replaceAll("Ä", "Ae");
		s = s.replaceAll("Ü", "Ue");
		s = s.replaceAll("ü", "ue");
		// Truncation happens after the replacements, so each replaced umlaut counts as two
		// characters.
		return s.length() > 32 ? s.substring(0, 32) : s;
	}

	/**
	 * Callers write no .txt entry when this returns null, which happens when the category has no
	 * note.
	 */
	private byte[] getTextBytes(final Category category) throws UnsupportedEncodingException {
		final byte[] bytes;
		final String text = FavoritesDatabase.INSTANCE.getNote(category);
		if (text != null) {
			bytes = text.getBytes("UTF-8");
		} else {
			bytes = null;
		}
		return bytes;
	}

	protected Long writeZip(final Void... params) {
		// Stays 0 when nothing is selected or when an IOException stops the export.
		Long result = 0L;
		if ((selections != null) && (!selections.isEmpty())) {
			try {
				BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(zipFile));
				// Closing zos in the finally block also closes the buffered and file streams
				// beneath it.
				final ZipOutputStream zos = new ZipOutputStream(bos);
				try {
					for (final Integer item : (Set<Integer>) selections.get(EyeGuideCFApp.getInstance().uriHostCompanies)) {
						// Progress is published before the lookup, so ids that match no company
						// still advance the bar.
						publishProgress(1);
						final Company company = PublicDbDao.INSTANCE.getCompanyByPersistentId(item.toString());
						if (company != null) {
							final String file = toFileName(company);
							// With app folder "App" and company main folder "Firms", a company
							// named "Acme" gives entries App/Firms/Acme/Acme.txt and
							// App/Firms/Acme/Acme_0000.jpg.
							final String dir = companyDir + file + File.separator;

							final byte[] textBytes = getTextBytes(company);
							if (textBytes != null) {
								final String textfile = dir + file + ".txt";
								zos.putNextEntry(new ZipEntry(textfile));
								zos.write(textBytes);
								zos.closeEntry();
							}

							final String imagePaths[] = FavoritesDatabase.INSTANCE.getPicNotes(company);
							if (imagePaths != null) {
								int id = 0;
								// Images are numbered from 0000 upward in the order getPicNotes
								// returns them, so the eleventh image becomes Acme_0010.jpg.
								final DecimalFormat decimalFormat = new DecimalFormat("0000");
								for (final String imageFile : imagePaths) {
									final String imageName = new StringBuilder(dir).append(file).append('_').append(decimalFormat.format(id)).append(".jpg").toString();
									final File image = new File(imageFile);
									// Each image is buffered whole in memory.
									final byte[] bytes = StorageManager.INSTANCE.readBytes(image);
									zos.putNextEntry(new ZipEntry(imageName));
									zos.write(bytes);
									zos.closeEntry();
									id++;
								}
							}
						}
					}

					// Talks follow the same pattern as companies, but under eventDir.
					for (final Integer item : (Set<Integer>) selections.get(EyeGuideCFApp.getInstance().uriHostTalks)) {
						publishProgress(1);
						Log.d("eyeGuideCF", "ExportMainTask doinBackground Talk id " + item);
						final Talk talk = PublicDbDao.INSTANCE.getTalkByPersistentId(item.toString());
						if (talk != null) {

							final String file = toFileName(talk);
							final String dir = eventDir + file + File.separator;

							final byte[] textBytes = getTextBytes(talk);
							if (textBytes != null) {
								final String textfile = dir + file + ".txt";
								zos.putNextEntry(new ZipEntry(textfile));
								zos.write(textBytes);
								zos.closeEntry();
							}

							final String imagePaths[] = FavoritesDatabase.INSTANCE.getPicNotes(talk);
							if (imagePaths != null) {
								int id = 0;
								final DecimalFormat decimalFormat = new DecimalFormat("0000");
								for (final String imageFile : imagePaths) {
									final String imageName = new StringBuilder(dir).append(file).append('_').append(decimalFormat.format(id)).append(".jpg").toString();
									final File image = new File(imageFile);
									final byte[] bytes = StorageManager.INSTANCE.readBytes(image);
									zos.putNextEntry(new ZipEntry(imageName));
									zos.write(bytes);
									zos.closeEntry();
									id++;
								}
							}
						}
					}

					for (final Integer item : (Set<Integer>) selections.get(EyeGuideCFApp.getInstance().uriHostProducts)) {
						publishProgress(1);
						final Product product = PublicDbDao.INSTANCE.getProductByPersistentId(item.toString());

						if (product != null) {
							// A product whose owner is not found through getFirmaId is skipped
							// entirely, with neither text nor images written.
							final Company productOwner = PublicDbDao.INSTANCE.getCompanyById(product.getFirmaId());
							if (productOwner != null) {
								final String ownerFile = toFileName(productOwner);
								final String productOwnerDir = companyDir + ownerFile + File.separator;

							final String products = toFileName(product);
							// The local productDir shadows the field, hence this.productDir. With
							// owner "Acme", product folder "Products" and product "Widget", the
							// text entry is App/Firms/Acme/Products/Widget.txt.
							final String productDir = productOwnerDir + this.productDir;

							final byte[] productTextBytes = getTextBytes(product);
							if (productTextBytes != null) {
								final String productTextfile = productDir + products + ".txt";
								zos.putNextEntry(new ZipEntry(productTextfile));
								zos.write(productTextBytes);
								zos.closeEntry();
							}

							final String imagePaths[] = FavoritesDatabase.INSTANCE.getPicNotes(product);
							if (imagePaths != null) {
								int id = 0;
								final DecimalFormat decimalFormat = new DecimalFormat("0000");
								for (final String imageFile : imagePaths) {
									// Product images sit beside the product text and are numbered
									// per product, for example Widget_0000.jpg.
									final String imageName = new StringBuilder(productDir).append(products).append('_').append(decimalFormat.format(id)).append(".jpg").toString();
									final File image = new File(imageFile);
									final byte[] bytes = StorageManager.INSTANCE.readBytes(image);
									zos.putNextEntry(new ZipEntry(imageName));
									zos.write(bytes);
									zos.closeEntry();
									id++;
								}
							}
						}
						}
					}
				} finally {
					zos.close();
				}

				// The result is the finished archive's size in bytes, read after the stream has
				// been closed.
				result = zipFile.length();

			} catch (IOException ex) {
				// An IOException abandons the rest of the export. Any partly written file stays in
				// place, and 0 is returned.
				Logger.getLogger(ZipExportTask.class.getName()).log(Level.SEVERE, null, ex);
			}
		}
		return result;
	}

	protected void dismissProgress(Long result) {
		// The result is not used; the dialog is dismissed whether or not anything was written.
		progressDialog.dismiss();
	}

	protected void advanceProgress(Integer... progress) {
		// Only the first value of each update is applied, and every publishProgress call here
		// passes 1.
		progressDialog.incrementProgressBy(progress[0]);
	}

	@Override
	protected void onPreExecute() {
		progressDialog.show();
	}

	@Override
	protected Long doInBackground(Void... params) {
		return writeZip(params);
	}

	@Override
	protected void onProgressUpdate(Integer... progress) {
		advanceProgress(progress);
	}

	@Override
	protected void onPostExecute(Long result) {
		dismissProgress(result);
	}
}
