/*
 * Builds a detail screen for one entity, chosen by the URI host and id: a press info or a brand.
 * It also shows the company the entity belongs to, found through its firm id. createContentView
 * loads everything synchronously and wires the buttons. The favourite button and the address
 * button share onClick, while the company button opens the map through MapClickListener. The notes
 * text and the picture gallery come from the base class's loadItemInfo and loadItemImages.
 */
package de.teldatix.android.eyeguidecf.detail.actions;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import de.teldatix.android.eyeguidecf.EyeGuideCFApp;
import de.teldatix.android.eyeguidecf.StorageManager;
import de.teldatix.android.eyeguidecf.data.PublicDbDao;
import de.teldatix.android.eyeguidecf.eular2015.R;
import de.teldatix.android.eyeguidecf.model.Brand;
import de.teldatix.android.eyeguidecf.model.Company;
import de.teldatix.android.eyeguidecf.model.Contact;
import de.teldatix.android.eyeguidecf.model.Entity;
import de.teldatix.android.eyeguidecf.util.AppUris;
import de.teldatix.android.eyeguidecf.views.EyeGuideCFGallery;
import de.teldatix.android.eyeguidecf.views.listeners.EmptyItemClickListener;

/**
 * The detail screen of a brand (brand host) or a press info (info host): its name as favourite
 * button, logo, text, the company it belongs to with its address on a map, and the notes.
 */
public class FavoritesFragment extends AbstractDetailFragment implements View.OnClickListener {

	/** The company of the brand or press info. */
	Company mapItem;

	/**
	 * The brand or press info being shown; set in createContentView and used afterwards by the
	 * click and menu handlers.
	 */
	private Entity entity;
	private Button companyButton;
	private Button addressButton;

	@Override
	protected boolean hasTitleBar() {
		return true;
	}

	@Override
	protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		focusedView = inflater.inflate(R.layout.fragment_brand_details, container, false);
		String id = uri.getQueryParameter(EyeGuideCFApp.getInstance().uriParamId);
		searchTerm = uri.getQueryParameter(EyeGuideCFApp.getInstance().uriParamWordHighlight);
		String logo = null;
		String text;
		String companyId;
		// The host picks the kind: the info host loads a press info, which has no logo, and any
		// other host loads a brand.
		if (EyeGuideCFApp.getInstance().uriHostInfo.equals(uri.getHost())) {
			Contact info = PublicDbDao.INSTANCE.getPressinfoById(id);
			entity = info;
			text = info.getInfo();
			companyId = info.getFirmaId();
		} else {
			Brand brand = PublicDbDao.INSTANCE.getBrandById(id);
			entity = brand;
			text = brand.getDescription();
			companyId = brand.getFirmaId();
			logo = brand.getLogo();
		}
		// item is the base class's view of the same entity; mapItem is null-checked below, and
		// when it is null the company and address buttons are hidden.
		item = entity;
		mapItem = PublicDbDao.INSTANCE.getCompanyById(companyId);

		favoriteButton = (Button) focusedView.findViewById(R.id.brand_details_title);
		favoriteButton.setText(entity.getDisplayName());
		favoriteButton.setOnClickListener(this);
		setFavoriteIcon(entity.getFavoriteState());
		setTitle(entity.getDisplayName());

		ImageView logoView = (ImageView) focusedView.findViewById(R.id.brand_details_logo);
		// An empty or null logo name hides the image view instead of loading a file.
		if (!TextUtils.isEmpty(logo)) {
			loadImage(logoView, StorageManager.INSTANCE.brandFile(logo));
		} else {
			logoView.setVisibility(View.GONE);
		}

		companyButton = (Button) focusedView.findViewById(R.id.brand_details_companybt);
		addressButton = (Button) focusedView.findViewById(R.id.brand_details_addressbt);
		if (mapItem != null) {
			companyButton.setText(mapItem.getDisplayName());
			companyButton.setOnClickListener(new MapClickListener(this));
			addressButton.setText(mapItem.getAddressText());
			addressButton.setOnClickListener(this);
		} else {
			companyButton.setVisibility(View.GONE);
			addressButton.setVisibility(View.GONE);
		}

		WebView infoView = (WebView) focusedView.findViewById(R.id.brand_details_info);
		infoView.setWebViewClient(new LinkWebViewClient(this));
		// Pipes in the text become HTML line breaks, so "a|b" shows as two lines; null text loads
		// an empty page.
		infoView.loadDataWithBaseURL(getFileBaseUrl(), text == null ? "" : text.replaceAll("\\|", "<br>"), "text/html", "UTF-8", null);
		highlightSearchTerm(infoView);

		titleView = (android.widget.TextView) focusedView.findViewById(R.id.notes_view);
		infoLayout = (LinearLayout) focusedView.findViewById(R.id.notes_container);
		galleryContainer = (LinearLayout) focusedView.findViewById(R.id.picture_notes_container);
		gallery = (EyeGuideCFGallery) focusedView.findViewById(R.id.picture_notes_gallery);
		gallery.setLongClickable(true);
		gallery.setOnItemClickListener(new EmptyItemClickListener());
		gallery.setOnDataChangedListener(new SessionGalleryListener(this));
		loadItemInfo(entity);
		loadItemImages(entity);
		return focusedView;
	}

	@Override
	public void onClick(View view) {
		if (view == favoriteButton) {
			// Cycles the favourite state through 0, 1 and 2. Example: from 2, (2 + 1) % 3 gives 0.
			// The icon is updated and the host is told through onLeftFragmentVisible.
			int state = (entity.getFavoriteState() + 1) % 3;
			entity.setFavoriteState(state);
			setFavoriteIcon(state);
			navigator.onLeftFragmentVisible();
		} else if (view == addressButton) {
			// The address button gets this listener only when mapItem was set, so mapItem is not
			// null here.
			new AlertDialog.Builder(getActivity()).setMessage(mapItem.getAddressText())
					.setPositiveButton(R.string.open_google_maps, new MapIntentDialogListener(this))
					.setNegativeButton(R.string.cancel_text, null).show();
		}
	}

	@Override
	public boolean onMenuItemSelected(MenuItem menuItem) {
		boolean handled = true;
		// Add note opens the profile URI built from the entity id and this screen's host. Share
		// shares the entity text. Any other item returns false so the caller can handle it.
		if (menuItem.getItemId() == R.id.default_menu_add_note) {
			navigator.startFragmentFromLeft(AppUris.profileUri(entity.getEntityId(), uri.getHost()), false, false);
		} else if (menuItem.getItemId() == R.id.default_menu_share) {
			shareItemText(entity);
		} else {
			handled = false;
		}
		return handled;
	}
}
