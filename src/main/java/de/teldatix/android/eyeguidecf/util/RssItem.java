/*
 * Stores the text fields of one feed entry plus a visited flag. Getters replace missing text with
 * an empty string, and getPubDate parses the stored text through AppUtils.parseDate on each call,
 * returning null when none was given.
 */
package de.teldatix.android.eyeguidecf.util;

import java.util.Date;

public class RssItem
{

	private final String title;
	private final String description;
	private final String link;
	private final String content;
	private final String pubDate;

	private boolean visited;

	public RssItem(String title, String description, String link, String content, String pubDate) {
		this.title = title;
		this.description = description;
		this.link = link;
		this.content = content;
		this.pubDate = pubDate;
		visited = false;
	}

	public Date getPubDate() {
		if (pubDate != null && !pubDate.isEmpty()) {
			return AppUtils.parseDate(pubDate);
		}
		return null;
	}

	public String getTitle() {
		return title != null ? title : "";
	}

	public String getDescription() {
		return description != null ? description : "";
	}

	public String getContent() {
		return content != null ? content : "";
	}

}
