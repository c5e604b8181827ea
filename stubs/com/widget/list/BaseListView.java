/*
 * Stand-in for the indexable list library's base list, with what the project's code calls
 * (written here from its callers): a plain ListView.
 */
package com.widget.list;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class BaseListView extends ListView {

	public BaseListView(Context context) {
		super(context);
	}

	public BaseListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
