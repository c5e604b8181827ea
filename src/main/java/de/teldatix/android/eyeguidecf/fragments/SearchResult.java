/*
 * A suggested word with an optional result count. Results sort by closeness to the fragment's
 * current query.
 */
package de.teldatix.android.eyeguidecf.fragments;

import de.teldatix.util.StringDistance;

class SearchResult implements Comparable {
	private String word;
	private String numResults;
	final WordSearchFragment search;

	public SearchResult(WordSearchFragment search, String word, String numResults) {
		this.search = search;
		this.word = word;
		this.numResults = numResults;
	}

	/**
	 * Uses the lowercased query and words, so case does not affect the distances, and the query
	 * must not be null. A word closer to the query sorts first. With query "pain", this word
	 * "pain" (distance 0) and other "rain" (distance 1) give i=1 and j=0, so it returns -1. Equal
	 * distances fall back to case-insensitive alphabetical order.
	 */
	public int compareRelevance(SearchResult other) {
		int i = StringDistance.distance(this.search.query.toLowerCase(), other.getWord()
				.toLowerCase());
		int j = StringDistance.distance(this.search.query.toLowerCase(), getWord().toLowerCase());
		int l = Math.abs(i - j);

		if (i > j) {
			return l * -1;
		}
		if (i == j) {
			return String.CASE_INSENSITIVE_ORDER.compare(word,
					other.getWord());
		}
		return l;
	}

	public String getWord() {
		return word;
	}

	public String getNumResults() {
		return numResults;
	}

	@Override
	public int compareTo(Object another) {
		return compareRelevance((SearchResult) another);
	}
}
