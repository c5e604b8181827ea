/*
 * Holds the top-level dictionary of an XML property list as a Map. loadPlist parses the text into
 * a DOM, steps into the plist element to its first dict and converts that recursively. String
 * becomes String, integer Integer, real Double, true and false Boolean, array Object[], dict
 * HashMap, and date goes through AppUtils.parseUtcTimestamp. Typed getters fall back to defaults
 * or null when a key is missing or holds another type, and the Map methods hand through to the
 * backing HashMap.
 */
package de.teldatix.android.eyeguidecf.util;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public final class PlistMap implements Map
{
	private final HashMap map = new HashMap();

	/**
	 * Unknown element names return null; parseDict then drops the entry, while parseArray keeps it
	 * as a null slot. Non-numeric integer or real text throws NumberFormatException, as does an
	 * integer outside int range.
	 */
	private Object parseValue(Node _n) {
		final String nname = _n.getNodeName();
		Object value = null;
		if (nname.compareTo("string") == 0) {
			value = _n.getTextContent();
		} else if (nname.compareTo("integer") == 0) {
			value = Integer.parseInt(_n.getTextContent());
		} else if (nname.compareTo("real") == 0) {
			value = Double.parseDouble(_n.getTextContent());
		} else if (nname.compareTo("false") == 0) {
			value = Boolean.FALSE;
		} else if (nname.compareTo("true") == 0) {
			value = Boolean.TRUE;
		} else if (nname.compareTo("array") == 0) {
			value = parseArray(_n.getChildNodes());
		} else if (nname.compareTo("dict") == 0) {
			value = parseDict(_n.getChildNodes());
		} else if (nname.compareTo("date") == 0) {
			value = AppUtils.parseUtcTimestamp(_n.getTextContent());
		}
		return value;
	}

	private Object[] parseArray(NodeList _nl) {
		Node cn = null;
		final ArrayList result = new ArrayList();
		// Only element children count, so whitespace text between tags is skipped.
		for (int i = 0; i < _nl.getLength(); i++) {
			cn = _nl.item(i);
			if (cn.getNodeType() == Node.ELEMENT_NODE) {
				result.add(parseValue(cn));
			}
		}
		return result.toArray();
	}

	/**
	 * Keys and values alternate; a value element where a key is expected raises an exception,
	 * rethrown unchecked. A trailing key without a value is dropped, and a repeated key keeps its
	 * last value. Example: <key>a</key><integer>1</integer><key>b</key><foo/> gives {a=1}.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private Map parseDict(NodeList _nl) {
		Node cn = null;
		String currentKey = null;
		try {
			final HashMap result = new HashMap();
			for (int i = 0; i < _nl.getLength(); i++) {
				cn = _nl.item(i);
				if (cn.getNodeType() == Node.ELEMENT_NODE) {
					if (currentKey == null) {
						if (cn.getNodeName().compareTo("key") == 0) {
							currentKey = cn.getTextContent();
						} else {
							throw new Exception("Invalid plist Data, key Tag awaited but not found");
						}
					} else {
						final Object value = parseValue(cn);
						if (value != null) {
							result.put(currentKey, value);
						}
						currentKey = null;
					}
				}
			}
			return result;
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}
	}

	private Document parseXml(final String xml) throws IOException, ParserConfigurationException, SAXException {
		final DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// Keep external entities and DTDs from being loaded where the parser allows it
		try {
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		} catch (ParserConfigurationException e) {
			// parser does not support these features
		}
		final DocumentBuilder docBuilder = factory.newDocumentBuilder();
		InputSource is = new InputSource();
		is.setCharacterStream(new StringReader(xml));
		return docBuilder.parse(is);
	}

	/**
	 * Relies on containsKey, so a key stored with a null value returns null rather than the
	 * default.
	 */
	public Object getObject(final String key, final Object defaultValue) {
		if (containsKey(key)) {
			return get(key);
		}
		return defaultValue;
	}

	/**
	 * The value typed as the default, e.g. a Boolean for a boolean default; the default when the
	 * key is absent.
	 */
	@SuppressWarnings("unchecked")
	public <T> T getValue(final String key, final T defaultValue) {
		// The cast is unchecked, so a stored value of another type throws ClassCastException where
		// the caller uses the result, not here.
		return (T) getObject(key, defaultValue);
	}

	public String getString(final String key) {
		final Object value = get(key);
		// Absent keys and non-String values both give null.
		if (value != null && value instanceof String) {
			return (String)value;
		}
		return null;
	}

	public String getStringOr(final String key, final String defaultValue) {
		final String result = getString(key);
		return result != null ? result : defaultValue;
	}

	public void loadPlist(final String xml, final boolean replace) throws IOException, ParserConfigurationException, SAXException {
		final Document doc = this.parseXml(xml);
		// Descend into <plist> and stop at the top-level <dict>
		NodeList nodeList = doc.getChildNodes();
		// Entering plist resets i to -1, so the next pass starts at its first child.
		for (int i = 0; i < nodeList.getLength(); i++) {
			final Node currentNode = nodeList.item(i);
			if (currentNode.getNodeType() == Node.ELEMENT_NODE) {
				if (currentNode.getNodeName().compareTo("plist") == 0) {
					nodeList = currentNode.getChildNodes();
					i = -1;
					continue;
				}
				if (currentNode.getNodeName().compareTo("dict") == 0) {
					nodeList = currentNode.getChildNodes();
					break;
				}
			}
			// Reaching the last node of the current level without a <dict> loads nothing. With
			// replace the map is emptied all the same.
			if (i == nodeList.getLength() - 1) {
				if (replace) {
					map.clear();
				}
				return;
			}
		}
		// The dict is parsed before the map is cleared, so a parse failure leaves the old contents
		// in place.
		final Map dict = this.parseDict(nodeList);
		if (replace) {
			map.clear();
		}
		map.putAll(dict);
	}

	public Object putValue(final String key, final Object value) {
		return map.put(key, value);
	}

	public boolean getBoolean(final String key, final boolean defaultValue) {
		final Object value = get(key);
		// An absent or non-Boolean value gives the default; a string such as "true" is not
		// converted.
		if (value != null && value instanceof Boolean) {
			return ((Boolean)value).booleanValue();
		}
		return defaultValue;
	}

	@Override
	public void clear() {
		map.clear();
	}

	@Override
	public boolean containsKey(final Object key) {
		return map.containsKey(key);
	}

	@Override
	public boolean containsValue(final Object value) {
		return map.containsValue(value);
	}

	@Override
	public Set entrySet() {
		return map.entrySet();
	}

	@Override
	public Object get(final Object key) {
		return map.get(key);
	}

	@Override
	public boolean isEmpty() {
		return map.isEmpty();
	}

	@Override
	public Set keySet() {
		return map.keySet();
	}

	@Override
	@SuppressWarnings("unchecked")
	public Object put(final Object key, final Object value) {
		// Keys are cast to String, so any other key type throws ClassCastException; putAll passes
		// entries straight through without that cast.
		return this.putValue((String)key, value);
	}

	@Override
	@SuppressWarnings("unchecked")
	public void putAll(final Map values) {
		map.putAll(values);
	}

	@Override
	public Object remove(final Object key) {
		return map.remove(key);
	}

	@Override
	public int size() {
		return map.size();
	}

	@Override
	public Collection values() {
		return map.values();
	}

	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T
	{
		throw (T)t;
	}
}
