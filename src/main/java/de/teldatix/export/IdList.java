/*
 * Wraps a JSONArray. add stores bundles as their inner object and other values as they are. get
 * hands back a bundle over the stored object itself, so writing to that bundle changes the list.
 */
package de.teldatix.export;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * A list of exchanged values: ids, or bundles.
 */
public class IdList {

	final JSONArray array;

	public IdList() {
		this(new JSONArray());
	}

	IdList(JSONArray array) {
		this.array = array;
	}

	/** Adds an id, or a bundle as an object. */
	public void add(Object value) {
		array.put(value instanceof ExportBundle ? ((ExportBundle) value).object : value);
	}

	public int size() {
		return array.length();
	}

	public ExportBundle get(int index) throws ExportException {
		try {
			// Throws when the index is out of range or the entry isn't an object, such as a plain
			// id.
			return new ExportBundle(array.getJSONObject(index));
		} catch (JSONException e) {
			throw new ExportException(e);
		}
	}

	@Override
	public String toString() {
		return array.toString();
	}
}
