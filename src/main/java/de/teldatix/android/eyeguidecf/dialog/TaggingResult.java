/*
 * Immutable holder of the scanned text; its constructor is package-visible, and
 * TaggingDialogs.parseResult builds it.
 */
package de.teldatix.android.eyeguidecf.dialog;

/**
 * What the barcode scanner read; null when the scan was cancelled.
 */
public final class TaggingResult {

	private final String url;

	TaggingResult(String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}
}
