/*
 * Shows one kind of favourite at a time, chosen by a spinner whose position indexes the parallel
 * KINDS and LABELS arrays and is kept in kind. loadData picks a cursor for that kind, either
 * straight from FavoritesDatabase or by running a built query through PublicDbDao. showData wraps
 * that cursor in a fresh GuideListAdapter that carries the current reorder flag. The adapter
 * reports delete taps back through onTagSelected, and drops arrive in onItemDrop. Spinner changes
 * and the sort toggle both reload through refreshContent, and a delete also reruns refreshCount so
 * the spinner labels show the new counts.
 */
package de.teldatix.android.eyeguidecf.fragments;

import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.zalnovik.dragndroplist.DragNDropListView;
import com.zalnovik.dragndroplist.OnItemDragNDropListener;

import de.teldatix.android.eyeguidecf.adapter.GuideListAdapter;
import de.teldatix.android.eyeguidecf.adapter.TagSelectionListener;
import de.teldatix.android.eyeguidecf.data.FavoritesDatabase;
import de.teldatix.android.eyeguidecf.data.PublicDbDao;
import de.teldatix.android.eyeguidecf.eular2015.R;
import de.teldatix.android.eyeguidecf.model.EntityType;
import de.teldatix.android.eyeguidecf.model.Favorite;
import de.teldatix.android.eyeguidecf.util.AppUris;
import de.teldatix.android.eyeguidecf.util.AppUtils;

/**
 * The favourites tab: the favourites of one kind at a time (exhibitors, talks, products, brands,
 * press infos, bookmarked pages, appointments), with the number of each kind. A tap opens the
 * entry; in sort mode a row can be dragged by its handle to a new place, which is saved, or
 * removed with its delete button.
 */
public class FavoritesFragment extends BaseFragment implements AdapterView.OnItemSelectedListener,
		AdapterView.OnItemClickListener, TagSelectionListener, OnItemDragNDropListener, CompoundButton.OnCheckedChangeListener {

	/**
	 * Spinner position i is KINDS[i] with label LABELS[i], so both arrays must keep the same
	 * length and order. The null entry at index 6 stands for appointments, which come from the
	 * events table rather than from a favourite type.
	 */
	private static final EntityType[] KINDS = { EntityType.COMPANY, EntityType.TALK, EntityType.PRODUCT,
			EntityType.BRAND, EntityType.INFO, EntityType.BOOKMARK, null };

	private static final int[] LABELS = { R.string.companies_text, R.string.talks_text, R.string.products_text,
			R.string.brands_text, R.string.infos_text, R.string.bookmarks_text, R.string.appointments_text };

	private Spinner kindSpinner;
	private DragNDropListView listView;
	private TextView emptyView;
	/**
	 * Index into KINDS of the kind on show; it starts at 0, the first entry.
	 */
	private int kind;
	/**
	 * Copied into each new adapter in showData; while it is true, row taps do nothing.
	 */
	private boolean reorderMode;
	/**
	 * Cursor from the last loadData; null when a kind's query builder returned an empty string.
	 */
	private Cursor cursor;
	private GuideListAdapter adapter;

	@Override
	protected boolean hasTitleBar() {
		return true;
	}

	@Override
	protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_favorites, container, false);
		kindSpinner = (Spinner) root.findViewById(R.id.favorites_kind);
		listView = (DragNDropListView) root.findViewById(R.id.favorites_list);
		emptyView = (TextView) root.findViewById(R.id.favorites_empty);
		((ToggleButton) root.findViewById(R.id.favorites_reorder)).setOnCheckedChangeListener(this);
		listView.setOnItemClickListener(this);
		listView.setOnItemDragNDropListener(this);
		// The counts are filled in before the selection listener is attached. When the selection
		// callback arrives with adapter still null, onItemSelected loads the list even though
		// position equals kind.
		refreshCount();
		kindSpinner.setOnItemSelectedListener(this);
		return root;
	}

	/** Updates the number of favourites of each kind. */
	public void refreshCount() {
		String[] labels = new String[KINDS.length];
		for (int i = 0; i < KINDS.length; i++) {
			labels[i] = getString(LABELS[i]) + " (" + count(KINDS[i]) + ")";
		}
		// A new spinner adapter is built on every call, and setSelection restores kind so the
		// spinner does not jump back to the first entry.
		ArrayAdapter<String> kinds = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, labels);
		kinds.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		kindSpinner.setAdapter(kinds);
		kindSpinner.setSelection(kind);
	}

	private long count(EntityType type) {
		if (type == null) {
			// Appointments have no favourite count, so their number is the row count of the events
			// cursor, which is closed right after.
			Cursor events = FavoritesDatabase.INSTANCE.queryEvents();
			long count = events.getCount();
			events.close();
			return count;
		}
		return FavoritesDatabase.INSTANCE.countActiveFavorites(type);
	}

	@Override
	protected void loadData() {
		EntityType type = KINDS[kind];
		// For appointments and bookmarks the cursor comes directly and query stays empty, so the
		// PublicDbDao step below is skipped. The final else serves INFO, the only kind left in
		// KINDS.
		String query = "";
		Cursor result = null;
		if (type == null) {
			result = FavoritesDatabase.INSTANCE.queryEvents();
		} else if (type == EntityType.BOOKMARK) {
			result = FavoritesDatabase.INSTANCE.queryBookmarks(false);
		} else if (type == EntityType.COMPANY) {
			query = FavoritesDatabase.INSTANCE.buildCompanyQuery(true);
		} else if (type == EntityType.TALK) {
			query = FavoritesDatabase.INSTANCE.buildTalkQuery(true);
		} else if (type == EntityType.PRODUCT) {
			query = FavoritesDatabase.INSTANCE.buildProductQuery(true);
		} else if (type == EntityType.BRAND) {
			query = FavoritesDatabase.INSTANCE.buildBrandQuery(true);
		} else {
			query = FavoritesDatabase.INSTANCE.buildInfoQuery(true);
		}
		// If a builder returns an empty string, result stays null and showData shows the empty
		// view.
		if (!TextUtils.isEmpty(query)) {
			result = PublicDbDao.INSTANCE.query(query);
		}
		cursor = result;
	}

	@Override
	protected void showData() {
		// A new adapter is made on every load, so it always matches the current kind and reorder
		// mode.
		adapter = new GuideListAdapter(getActivity(), R.layout.genereic_list_item, cursor, new String[0], new int[0],
				R.id.generic_list_item_favorite, KINDS[kind]);
		adapter.setReorderMode(reorderMode);
		adapter.setListener(this);
		listView.setDragNDropAdapter(adapter);
		// Only the empty message is toggled; the list keeps its adapter even when it has no rows.
		boolean empty = cursor == null || cursor.getCount() == 0;
		emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// An unchanged position reloads only before the first load, so repeated spinner callbacks,
		// such as after refreshCount sets a new adapter, do not reload the list.
		if (position != kind || adapter == null) {
			kind = position;
			refreshContent();
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	@Override
	public void onCheckedChanged(CompoundButton button, boolean checked) {
		// The list is rebuilt so that the new adapter gets the mode.
		reorderMode = checked;
		refreshContent();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (reorderMode) {
			return;
		}
		Cursor row = (Cursor) adapter.getItem(position);
		Uri target = null;
		// Order matters: appointment rows are recognised by calendar_id and are checked first,
		// because they also carry event_id and would otherwise fall into the event_id branch. They
		// open in the calendar app by event id, and target stays null so no fragment is started.
		if (AppUtils.getColumnIndex(row, "calendar_id") > -1) {
			Intent intent = new Intent(Intent.ACTION_VIEW, ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI,
					Long.parseLong(AppUtils.getColumnString(row, "event_id"))));
			getActivity().startActivity(intent);
		} else if (AppUtils.getColumnIndex(row, "company_id") > -1) {
			target = AppUris.categoryUri(AppUtils.getColumnString(row, "company_id"));
		} else if (AppUtils.getColumnIndex(row, "event_id") > -1) {
			target = AppUris.galleryUri(AppUtils.getColumnString(row, "event_id"));
		} else if (AppUtils.getColumnIndex(row, "product_id") > -1) {
			target = AppUris.videoUri(AppUtils.getColumnString(row, "product_id"));
		} else if (AppUtils.getColumnIndex(row, "brand_id") > -1) {
			target = AppUris.productUri(AppUtils.getColumnString(row, "brand_id"));
		} else if (AppUtils.getColumnIndex(row, "info_id") > -1) {
			target = AppUris.offersUri(AppUtils.getColumnString(row, "info_id"));
		} else if (!TextUtils.isEmpty(AppUtils.getColumnString(row, "url"))) {
			target = Uri.parse(AppUtils.getColumnString(row, "url"));
		}
		if (target != null) {
			navigator.startFragment(target, false);
		}
	}

	/** Removes the favourite of the row's entity, the bookmark or the appointment. */
	@Override
	public void onTagSelected(String id) {
		// id is the row's _id. Appointments are deleted by their event_id and bookmarks by their
		// url, each looked up first; a missing row deletes nothing, but the lists are still
		// refreshed.
		EntityType type = KINDS[kind];
		if (type == null) {
			Cursor row = FavoritesDatabase.INSTANCE.query("SELECT event_id FROM events WHERE _id = ?", id);
			if (row.moveToFirst()) {
				FavoritesDatabase.INSTANCE.deleteEvent(row.getString(0));
			}
			row.close();
		} else if (type == EntityType.BOOKMARK) {
			Cursor row = FavoritesDatabase.INSTANCE.query("SELECT url FROM favorites WHERE _id = ?", id);
			if (row.moveToFirst()) {
				FavoritesDatabase.INSTANCE.updateStatusByUrl(row.getString(0), 0);
			}
			row.close();
		} else {
			// Other kinds keep their record: status 0 and the deleted flag are set and saved
			// instead of removing the row.
			Favorite favorite = FavoritesDatabase.INSTANCE.getFavorite(id, type.ordinal());
			if (favorite != null) {
				favorite.setStatus(0);
				favorite.setDeleted(true);
				favorite.save();
			}
		}
		// The counts are refreshed first so the spinner label drops by one, then the list is
		// reloaded without the entry.
		refreshCount();
		refreshContent();
	}

	@Override
	public void onItemDrag(DragNDropListView list, View itemView, int position, long id) {
	}

	/** Saves the new order of the entries once one was moved. */
	@Override
	public void onItemDrop(DragNDropListView list, View itemView, int startPosition, int endPosition, long id) {
		EntityType type = KINDS[kind];
		// Appointments and bookmarks have no saved rank, so a drop on them saves nothing.
		if (type == null || type == EntityType.BOOKMARK) {
			return;
		}
		// Every row gets its adapter position as its rank, so after any move the ranks run from 0
		// to count-1 with no gaps. For example, moving the fourth of five rows to the top rewrites
		// all five.
		for (int i = 0; i < adapter.getCount(); i++) {
			Cursor row = (Cursor) adapter.getItem(i);
			FavoritesDatabase.INSTANCE.updateRank(AppUtils.getColumnString(row, "_id"), type.ordinal(), i);
		}
	}
}
