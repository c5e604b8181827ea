/*
 * A holder for three parallel lists (headers, sections, items) and a counter that a sort run
 * fills. It keeps a reference to the AdapterBuilder that created it.
 */
package de.teldatix.android.eyeguidecf.guide2015.sort;

import java.util.ArrayList;

final class ResultBuckets
{
	public ArrayList headers;
	public ArrayList sections;
	public ArrayList items;
	final AdapterBuilder sorter;
	int count;
	
	public ResultBuckets(AdapterBuilder sorter)
	{
		this.sorter = sorter;
		this.sections = new ArrayList();
		this.items = new ArrayList();
		this.headers = new ArrayList();
		count = 0;
	}
	
	/**
	 * After this the lists are null, so any later use of this object throws NullPointerException,
	 * including a second release.
	 */
	public void release()
	{
		this.sections.clear();
		this.sections = null;
		this.items.clear();
		this.items = null;
		this.headers.clear();
		this.headers = null;
	}
}
