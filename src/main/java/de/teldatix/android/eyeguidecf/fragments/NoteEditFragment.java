/*
 * Lets the user edit the note attached to a company, talk, product, press info or brand record,
 * chosen by id and type query parameters of the fragment URI. createContentView reads those
 * parameters and binds the views, loadData looks the record up through PublicDbDao, and showData
 * fills the editor with the stored note and sets the title. The save, delete and cancel menu
 * actions adjust the editor text and go back. onLeave then writes whatever the editor holds to
 * FavoritesDatabase and disables the three menu items.
 */
package de.teldatix.android.eyeguidecf.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import de.teldatix.android.eyeguidecf.EyeGuideCFApp;
import de.teldatix.android.eyeguidecf.data.FavoritesDatabase;
import de.teldatix.android.eyeguidecf.data.PublicDbDao;
import de.teldatix.android.eyeguidecf.model.ActionMenuItem;
import de.teldatix.android.eyeguidecf.model.Category;
import de.teldatix.android.eyeguidecf.model.Entity;
import de.teldatix.android.eyeguidecf.model.Product;
import de.teldatix.android.eyeguidecf.eular2015.R;

public class NoteEditFragment extends BaseFragment {
	// xml part
	private EditText noteText;
	private TextView titleView;

	// internal
	private String noteId;
	private String noteType;
	/**
	 * Note text as stored when the screen was shown, or null if there was none; cancel puts it
	 * back into the editor.
	 */
	private String originalText;
	/**
	 * Stays null when noteType matches none of the known URI hosts in loadData.
	 */
	private Category note;

	// menu items
	private ActionMenuItem saveItem;
	private ActionMenuItem deleteItem;
	private ActionMenuItem cancelItem;

	/**
	 * Creates each of the three menu items once, with menuCallback and a callback name, and on
	 * later calls only re-enables it. Every call re-registers all three with the navigator.
	 */
	private void updateMenuItems() {
		if (saveItem == null) {
			saveItem = new ActionMenuItem(R.id.default_menu_save_note, true,
					menuCallback, "saveNote");
		} else {
			saveItem.setEnabled(true);
		}
		navigator.registerMenuAction(saveItem);

		if (deleteItem == null) {
			deleteItem = new ActionMenuItem(R.id.default_menu_delete_note,
					true, menuCallback, "deleteNote");
		} else {
			deleteItem.setEnabled(true);
		}
		navigator.registerMenuAction(deleteItem);

		if (cancelItem == null) {
			cancelItem = new ActionMenuItem(R.id.default_menu_cancel_note,
					true, menuCallback, "cancelNote");
		} else {
			cancelItem.setEnabled(true);
		}
		navigator.registerMenuAction(cancelItem);
	}

	private void showKeyboard(View view) {
		// The soft keyboard is requested only if the view actually took focus.
		if (view.requestFocus()) {
			InputMethodManager mgr = (InputMethodManager) getHostActivity()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			mgr.showSoftInput(view, 0);
		}
	}

	private void hideKeyboard(View view) {
		InputMethodManager imm = (InputMethodManager) getHostActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	@Override
	protected boolean keepsBackStack() {
		return true;
	}

	@Override
	public void onLeave() {
		String text = noteText.getText().toString();
		FavoritesDatabase.INSTANCE.saveCategoryNote(text, note);
		if (saveItem != null) {
			saveItem.setEnabled(false);
			navigator.registerMenuAction(saveItem);
		}
		if (deleteItem != null) {
			deleteItem.setEnabled(false);
			navigator.registerMenuAction(deleteItem);
		}
		if (cancelItem != null) {
			cancelItem.setEnabled(false);
			navigator.registerMenuAction(cancelItem);
		}

	}

	@Override
	protected void loadData() {
		// equals is called on the app's host constants, so a null noteType falls through every
		// branch and leaves note unset.
		if (EyeGuideCFApp.getInstance().uriHostCompanies.equals(noteType)) {
			note = PublicDbDao.INSTANCE.getCompanyById(noteId);
		} else if (EyeGuideCFApp.getInstance().uriHostTalks.equals(noteType)) {
			note = PublicDbDao.INSTANCE.getTalkById(noteId);
		} else if (EyeGuideCFApp.getInstance().uriHostProducts.equals(noteType)) {
			note = PublicDbDao.INSTANCE.getProductById(noteId);
		} else if (EyeGuideCFApp.getInstance().uriHostInfo.equals(noteType)) {
			note = PublicDbDao.INSTANCE.getPressinfoById(noteId);
		} else if (EyeGuideCFApp.getInstance().uriHostBrand.equals(noteType)) {
			note = PublicDbDao.INSTANCE.getBrandById(noteId);
		}
	}

	@Override
	protected void showData() {
		// A missing note shows as an empty editor, while originalText keeps the null.
		originalText = FavoritesDatabase.INSTANCE.getNote(note);
		String noteContent = originalText == null ? "" : originalText;
		noteText.setText(noteContent);
		title = getString(R.string.notes_edit_title) + " "
				+ note.getDisplayName();
		setTitle(title);
	}

	@Override
	protected boolean hasTitleBar() {
		return true;
	}

	@Override
	protected View createContentView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_notes, container,
				false);
		// Id and type come from the fragment URI, so uri must be set before the view is created.
		noteId = uri.getQueryParameter(EyeGuideCFApp.getInstance().uriParamId);
		noteType = uri.getQueryParameter(EyeGuideCFApp.getInstance().uriParamEntityType);
		noteText = (EditText) rootView
				.findViewById(R.id.notes_text_note_edit);
		titleView = (TextView) rootView.findViewById(R.id.notes_title_tv);
		// The layout's own title view is hidden; the title is shown through setTitle instead.
		titleView.setVisibility(View.GONE);

		return rootView;
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		// Menu items are re-registered each time the options menu is prepared.
		updateMenuItems();
	}

	@Override
	public boolean onMenuItemSelected(MenuItem item) {
		boolean result = true;
		if (item.getItemId() == R.id.default_menu_delete_note) {
			// delete
			noteText.setText("");
			hideKeyboard(noteText);
			navigator.onBackKey();
		} else if (item.getItemId() == R.id.default_menu_save_note) {
			// save
			if (note instanceof Entity && !(note instanceof Product)) {
				((Entity) note).setFavorite(true);
			}
			navigator.onBackKey();
			hideKeyboard(noteText);
		} else if (item.getItemId() == R.id.default_menu_cancel_note) {
			// cancel
			noteText.setText(originalText);
			hideKeyboard(noteText);
			navigator.onBackKey();
		} else {
			// Unhandled ids return false so other handlers can take them.
			result = false;
		}
		return result;

	}

	@Override
	public void onShow() {
		// Each time the fragment becomes visible, the editor gets focus with the keyboard and the
		// menu items are registered.
		super.onShow();
		showKeyboard(noteText);
		updateMenuItems();
	}
}
