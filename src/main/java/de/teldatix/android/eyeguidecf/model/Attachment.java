/*
 * An Attachment holds one attachment row read in its constructor. getLocalPath maps the
 * attachment's URL to a file in an app-named subfolder of the public downloads directory.
 * isDownloaded treats the attachment as present only if a file exists at exactly that path.
 */
package de.teldatix.android.eyeguidecf.model;

import android.database.Cursor;
import android.os.Environment;
import android.text.TextUtils;

import de.teldatix.android.eyeguidecf.EyeGuideCFApp;
import de.teldatix.android.eyeguidecf.Logger;
import de.teldatix.android.eyeguidecf.util.AppUtils;

import java.io.File;
import java.net.URLDecoder;

public class Attachment {

	private final String id;

	private final String persistentId;

	private final String name;

	private final String url;

	private final String size;

	private final String thumbnail;

	public Attachment(final Cursor cursor) {
		this.id = AppUtils.getColumnString(cursor, "id");
		this.persistentId = AppUtils.getColumnString(cursor, "persistente_id");
		this.name = AppUtils.getColumnString(cursor, "name");
		this.url = AppUtils.getColumnString(cursor, "url");
		this.size = AppUtils.getColumnString(cursor, "groesse");
		this.thumbnail = AppUtils.getColumnString(cursor, "thumbnail");
	}

	public String getName() {
		return name;
	}

	public String getUrl() {
		return url;
	}

	public String getSize() {
		return size;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public String getLocalPath() {
		String filePath = null;
		String shortname = EyeGuideCFApp.getInstance().appShortName;
		// The file name is the last URL segment. For example, ".../docs/My%20File.pdf" gives
		// "My%20File.pdf", which is then decoded to "My File.pdf". A URL such as "/" splits into
		// no segments, so the path stays null.
		String[] temp = url.split("/");
		if (temp.length > 0) {
			String filename = null;
			try {
				// URLDecoder also turns '+' into a space, so "a+b.pdf" becomes "a b.pdf".
				filename = URLDecoder.decode(temp[(temp.length - 1)], "UTF-8");
			} catch (Exception e) {
				// If decoding fails, the undecoded segment is used as the file name.
				Logger.logException(e);
				filename = temp[(temp.length - 1)];
			}
			filePath = Environment.getExternalStorageDirectory()
				+ "/"
				+ Environment.DIRECTORY_DOWNLOADS
				+ "/"
				+ shortname
				+ "/"
				+ filename;
		}
		return filePath;
	}

	public boolean isDownloaded() {
		String localPath = getLocalPath();
		// A null path counts as not downloaded, so no File is created for it.
		boolean bDownloaded = (!TextUtils.isEmpty(localPath) && new File(localPath).exists());
		return bDownloaded;
	}
}
