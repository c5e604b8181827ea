/*
 * Wraps one JSONObject and turns each JSONException into the checked ExportException. IdList and
 * nested bundles share the wrapped JSON rather than copying it: put stores their inner array or
 * object, and getList hands back an IdList over the bundle's own array. The static extract helpers
 * skip malformed entries instead of throwing.
 */
package de.teldatix.export;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Exchanged data as a JSON object; toString gives the JSON text.
 */
public class ExportBundle {

	final JSONObject object;

	public ExportBundle() {
		this(new JSONObject());
	}

	public ExportBundle(String json) throws ExportException {
		try {
			object = new JSONObject(json);
		} catch (JSONException e) {
			throw new ExportException(e);
		}
	}

	ExportBundle(JSONObject object) {
		this.object = object;
	}

	/** Puts a text, a number, a bundle or a list. */
	public void put(String key, Object value) throws ExportException {
		try {
			if (value instanceof IdList) {
				// Stores the inner array or object so nested values come out as JSON rather than
				// as text. Changes made to the list or bundle after put still show in this bundle.
				object.put(key, ((IdList) value).array);
			} else if (value instanceof ExportBundle) {
				object.put(key, ((ExportBundle) value).object);
			} else {
				object.put(key, value);
			}
		} catch (JSONException e) {
			throw new ExportException(e);
		}
	}

	public String getString(String key) throws ExportException {
		try {
			// A missing key throws, while org.json gives non-string values back as their text.
			return object.getString(key);
		} catch (JSONException e) {
			throw new ExportException(e);
		}
	}

	public long getLong(String key) throws ExportException {
		try {
			return object.getLong(key);
		} catch (JSONException e) {
			throw new ExportException(e);
		}
	}

	public boolean getBoolean(String key, boolean defaultValue) {
		// A missing or unconvertible value gives the default, never an exception.
		return object.optBoolean(key, defaultValue);
	}

	public IdList getList(String key) throws ExportException {
		try {
			return new IdList(object.getJSONArray(key));
		} catch (JSONException e) {
			throw new ExportException(e);
		}
	}

	/**
	 * The field of each object in the list under the key; null when the bundle has no such list.
	 */
	public static List<String> extractList(ExportBundle bundle, String key, String field) {
		JSONArray array = bundle.object.optJSONArray(key);
		if (array == null) {
			return null;
		}
		List<String> result = new ArrayList<String>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject entry = array.optJSONObject(i);
			// Entries that aren't objects or that lack the field are skipped, so the result can be
			// shorter than the array.
			if (entry != null && entry.has(field)) {
				result.add(entry.optString(field));
			}
		}
		return result;
	}

	/**
	 * Maps the key field of each object in the list to its value field; empty when there is no
	 * such list.
	 */
	public static Map<String, String> extractMap(ExportBundle bundle, String key, String keyField, String valueField) {
		Map<String, String> result = new HashMap<String, String>();
		JSONArray array = bundle.object.optJSONArray(key);
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				JSONObject entry = array.optJSONObject(i);
				if (entry != null && entry.has(keyField) && entry.has(valueField)) {
					// When two entries share a key, the later one wins: entries with k a and v 1,
					// then k a and v 2, map a to 2.
					result.put(entry.optString(keyField), entry.optString(valueField));
				}
			}
		}
		return result;
	}

	@Override
	public String toString() {
		return object.toString();
	}
}
