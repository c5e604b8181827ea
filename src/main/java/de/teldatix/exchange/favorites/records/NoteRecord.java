/*
 * Immutable note values that toRecord turns into an ExportBundle with the keys Modified, Text and
 * BelongsToId. The modified time is passed on as the given string.
 */
package de.teldatix.exchange.favorites.records;

import de.teldatix.export.ExportBundle;
import de.teldatix.export.ExportException;

/**
 * A note as exchanged with the favorites sync: when it was modified, its text and the id of the
 * entity it belongs to.
 */
public class NoteRecord {

	private final String modified;
	private final String text;
	private final String belongsToId;

	public NoteRecord(String modified, String text, String belongsToId) {
		this.modified = modified;
		this.text = text;
		this.belongsToId = belongsToId;
	}

	public ExportBundle toRecord() throws ExportException {
		ExportBundle record = new ExportBundle();
		// A null value leaves its key out, since JSONObject.put removes the key for null.
		record.put("Modified", modified);
		record.put("Text", text);
		record.put("BelongsToId", belongsToId);
		return record;
	}
}
