/*
 * Shows a compact summary of a FilterSet. An inflated layout swaps between a default item and a
 * row of text items, one per theme group and one per column filter. Clicks on the whole view, the
 * add image or any item go through AddClickListener, and clicks on the reset image go through
 * ResetClickListener. Both listeners read actionHandler and filter from this view. Call bindFilter
 * to rebuild the row.
 */
package de.teldatix.android.eyeguidecf.guide2015.view;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.teldatix.android.eyeguidecf.EyeGuideCFApp;
import de.teldatix.android.eyeguidecf.eular2015.R;
import de.teldatix.android.eyeguidecf.guide2015.sort.filter.FilterSet;
import de.teldatix.android.eyeguidecf.guide2015.model.ColumnCondition;
import de.teldatix.android.eyeguidecf.guide2015.model.LoadMode;
import de.teldatix.android.eyeguidecf.guide2015.theme.Theme;
import de.teldatix.android.eyeguidecf.guide2015.theme.ThemeQuery;

import java.util.List;
import java.util.Map;

public final class FilterPreview extends LinearLayout {

	FilterActionHandler actionHandler;
	FilterSet filter;

	LinearLayout itemsContainer;
	View defaultItemLayout;
	View itemsLayout;

	/**
	 * Field initializers run before init() in both constructors, so these listeners already exist
	 * when init attaches them.
	 */
	final OnClickListener addListener = new AddClickListener(this);
	final OnClickListener resetListener = new ResetClickListener(this);

	public FilterPreview(Context context) {
		super(context);
		init();
	}

	public FilterPreview(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		this.filter = null;
		this.actionHandler = null;
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// With a non-null parent, inflate attaches the layout to this view and returns this view,
		// so a click anywhere on the preview requests an add.
		View root = inflater.inflate(R.layout.view_filter_preview, this);

		root.setOnClickListener(addListener);
		// The selectableItemBackground attribute is resolved from the application theme to give
		// touch feedback, and only on API 11 and later.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			TypedValue typedValue = new TypedValue();
			EyeGuideCFApp.getInstance().getTheme().resolveAttribute(android.R.attr.selectableItemBackground,
					typedValue, true);
			root.setBackgroundResource(typedValue.resourceId);
		}

		View addView = ViewFinder.findView(root, R.id.view_filter_preview_add_image);
		addView.setOnClickListener(addListener);

		View resetView = ViewFinder.findView(root, R.id.view_filter_preview_reset_image);
		resetView.setOnClickListener(resetListener);

		defaultItemLayout = ViewFinder.findView(root, R.id.view_filter_preview_default_item_layout);
		itemsLayout = ViewFinder.findView(root, R.id.view_filter_preview_items_layout);
		// The items row starts hidden, so an unbound preview shows only the default item.
		itemsLayout.setVisibility(View.GONE);

		itemsContainer = ViewFinder.findLinearLayout(root, R.id.view_filter_preview_items_container);
	}

	TextView createItemView(String text) {
		TextView view = new TextView(getContext());
		view.setText(text);
		view.setTextColor(getResources().getColor(R.color.primary_color));
		view.setTypeface(Typeface.DEFAULT_BOLD);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(10, 0, 10, 0);
		layoutParams.gravity = Gravity.CENTER_VERTICAL;
		view.setLayoutParams(layoutParams);
		view.setOnClickListener(addListener);
		return view;
	}

	/**
	 * Keeps the container's last child. Items are always inserted at index 0, so they sit before
	 * it; with 4 children, indexes 0 to 2 are removed.
	 */
	void clearItems() {
		if (itemsContainer.getChildCount() > 1) {
			itemsContainer.removeViews(0, itemsContainer.getChildCount() - 1);
		}
	}

	public void bindFilter(FilterSet filter) {
		this.filter = filter;

		clearItems();
		// filter must not be null, because isEmpty is called on it directly.
		if (filter.isEmpty()) {
			itemsLayout.setVisibility(View.GONE);
			defaultItemLayout.setVisibility(View.VISIBLE);
		} else {
			itemsLayout.setVisibility(View.VISIBLE);
			defaultItemLayout.setVisibility(View.GONE);
			// Each item goes in at index 0, so the row is reversed. Themes A and B followed by
			// column filter C read C, B, A.
			for (Object name : filter.getThemeNames()) {
				String said = (String) name;
				if (!TextUtils.isEmpty(said)) {
					int numSelectedActivities = filter.getThemeSize(said);
					// A group with several selected ids shows its name and count, such as "Name
					// (3)". Otherwise its only id is looked up and the theme's display title is
					// shown.
					if (numSelectedActivities > 1) {
						itemsContainer.addView(
								createItemView(said + " (" + Integer.toString(numSelectedActivities) + ")"), 0);
					} else {
						String soleAid = (String) filter.getTheme(said).toArray()[0];
						Theme theme = (Theme) new ThemeQuery().findOne(LoadMode.LIST, soleAid);
						itemsContainer.addView(createItemView(theme.getDisplayTitle()), 0);
					}
				}
			}

			List<Map.Entry<Integer, ColumnCondition>> filters = filter.getColFilters();
			for (Map.Entry<Integer, ColumnCondition> entry : filters) {
				// The map key is a string resource id, giving a label such as "Label (value)".
				itemsContainer.addView(createItemView(getResources().getString(entry.getKey()) + " ("
						+ entry.getValue().getValue() + ")"), 0);
			}
		}
	}

	public void setFilterPreviewActionHandler(FilterActionHandler actionHandler) {
		this.actionHandler = actionHandler;
	}

}
