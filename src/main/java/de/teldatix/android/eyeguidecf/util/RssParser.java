/*
 * Reads an RSS feed from a stream with Android's pull parser into a list of RssItem. Namespace
 * processing is off, so content:encoded is matched by its literal tag name. parse steps two tags
 * in to reach channel, readChannel collects each item through readItem, and skipTag consumes any
 * other element with its subtree. Each reader starts on its start tag and returns on the matching
 * end tag, which keeps the enclosing loops aligned, and the stream is closed whether parsing
 * succeeds or throws.
 */
package de.teldatix.android.eyeguidecf.util;

import android.net.Uri;
import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class RssParser
{

	/**
	 * A null namespace lets require match the tag name in any namespace.
	 */
	private static final String namespace = null;

	/**
	 * Rewrites link markup into anchors: after each "<link" a quote is inserted before the next
	 * '>', then the tags are renamed. Example: <link target>text</link> becomes <link
	 * target">text</link> and then <a href="target">text</a>.
	 */
	private String fixLinks(String html) {
		html = html.replaceAll(" - external-link-new-window \"Opens external link in new window\"", "");
		int pos = html.indexOf("<link");
		while (pos > -1) {
			pos += 3;
			int end = html.indexOf(">", pos);
			if (end > -1) {
				html = html.substring(0, end) + '"' + html.substring(end, html.length());
			}
			pos = html.indexOf("<link", pos);
		}
		return html.replaceAll("<link ", "<a href=\"").replaceAll("</link>", "</a>");
	}

	private List readChannel(XmlPullParser parser) throws IOException, XmlPullParserException {
		List entries = new ArrayList();

		parser.require(XmlPullParser.START_TAG, namespace, "channel");
		// The loop ends at the channel's own end tag because the readers consume nested elements;
		// text between children is ignored.
		while (parser.next() != XmlPullParser.END_TAG) {
			if (parser.getEventType() == XmlPullParser.START_TAG) {
				if (parser.getName().equals("item")) {
					entries.add(readItem(parser));
				} else {
					skipTag(parser);
				}
			}
		}
		return entries;
	}

	private RssItem readItem(XmlPullParser parser) throws IOException, XmlPullParserException {

		parser.require(XmlPullParser.START_TAG, namespace, "item");
		String title = null;
		String description = null;
		String link = null;
		String encoded = null;
		String pubDate = null;

		while (parser.next() != XmlPullParser.END_TAG) {
			if (parser.getEventType() == XmlPullParser.START_TAG) {
				String name = parser.getName();
				if (name.equals("title")) {
					title = readTitle(parser);
				} else if (name.equals("description")) {
					description = readDescription(parser);
				} else if (name.equals("link")) {
					link = readLink(parser);
				} else if (name.equals("content:encoded")) {
					encoded = readEncodedContent(parser);
				} else if (name.equals("pubDate")) {
					pubDate = readPubDate(parser);
				} else {
					skipTag(parser);
				}
			}
		}
		// Fields missing from the item stay null; RssItem's getters turn them into empty strings.
		return new RssItem(title, description, link, encoded, pubDate);
	}

	private String readTitle(XmlPullParser parser) throws IOException, XmlPullParserException {
		parser.require(XmlPullParser.START_TAG, namespace, "title");
		String title = readText(parser);
		parser.require(XmlPullParser.END_TAG, namespace, "title");
		return title;
	}

	private String readLink(XmlPullParser parser) throws IOException, XmlPullParserException {
		parser.require(XmlPullParser.START_TAG, namespace, "link");
		String link = readText(parser);
		parser.require(XmlPullParser.END_TAG, namespace, "link");
		return link;
	}

	private String readDescription(XmlPullParser parser) throws IOException, XmlPullParserException {
		parser.require(XmlPullParser.START_TAG, namespace, "description");
		String description = readText(parser);
		parser.require(XmlPullParser.END_TAG, namespace, "description");
		return description;
	}

	private String readPubDate(XmlPullParser parser) throws IOException, XmlPullParserException {
		parser.require(XmlPullParser.START_TAG, namespace, "pubDate");
		String pubDate = readText(parser);
		parser.require(XmlPullParser.END_TAG, namespace, "pubDate");
		return pubDate;
	}

	private String readText(XmlPullParser parser) throws IOException, XmlPullParserException {
		// An empty element yields "" with the parser already on its end tag; otherwise nextTag
		// moves past the text, so the caller's END_TAG check holds.
		String result = "";
		if (parser.next() == XmlPullParser.TEXT) {
			result = parser.getText();
			parser.nextTag();
		}
		return result;
	}

	private String readEncodedContent(XmlPullParser parser) throws IOException, XmlPullParserException {
		parser.require(XmlPullParser.START_TAG, namespace, "content:encoded");
		String content = readText(parser);
		content = fixLinks(content);
		// The rewritten HTML is percent-encoded through Uri.encode before it is stored.
		content = Uri.encode(content, "d");
		parser.require(XmlPullParser.END_TAG, namespace, "content:encoded");
		return content;
	}

	private void skipTag(XmlPullParser parser) throws IOException, XmlPullParserException {
		if (parser.getEventType() != XmlPullParser.START_TAG) {
			throw new IllegalStateException();
		}

		// Example: on <a><b/></a>, depth goes 1, then 2 at b's start, 1 at b's end and 0 at a's
		// end.
		int depth = 1;
		while (depth != 0) {
			switch (parser.next()) {
			case XmlPullParser.END_TAG:
				depth--;
				break;
			case XmlPullParser.START_TAG:
				depth++;
				break;
			}
		}
	}

	public List parse(InputStream inputstream) throws IOException, XmlPullParserException {

		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
			parser.setInput(inputstream, null);
			// The first call reaches the root element and the second its first child, which
			// readChannel requires to be channel; only that first channel is read.
			parser.nextTag();
			parser.nextTag();
			return readChannel(parser);
		} finally {
			inputstream.close();
		}

	}

}
