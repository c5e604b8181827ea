/*
 * Shows one exhibitor's detail page. createContentView inflates the layout and calls bindViews,
 * which loads the company named in the uri and looks up its views. loadData then fetches its
 * themes and brands, and showData fills the page, making each button visible only when the company
 * has data for it. Taps on the page's own buttons arrive in onClick, which navigates, opens a
 * dialog, or builds an intent that is started at its end. The product cursor opened in showData is
 * kept for the products button and closed in onLeave.
 */
package de.teldatix.android.eyeguidecf.detail.actions;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import de.teldatix.android.eyeguidecf.EyeGuideCFApp;
import de.teldatix.android.eyeguidecf.Logger;
import de.teldatix.android.eyeguidecf.StorageManager;
import de.teldatix.android.eyeguidecf.data.PublicDbDao;
import de.teldatix.android.eyeguidecf.model.Area;
import de.teldatix.android.eyeguidecf.model.Attachment;
import de.teldatix.android.eyeguidecf.model.Brand;
import de.teldatix.android.eyeguidecf.model.Company;
import de.teldatix.android.eyeguidecf.model.DeepLink;
import de.teldatix.android.eyeguidecf.eular2015.R;
import de.teldatix.android.eyeguidecf.util.AppInitializer;
import de.teldatix.android.eyeguidecf.util.AppUris;
import de.teldatix.android.eyeguidecf.util.AppUtils;
import de.teldatix.android.eyeguidecf.util.CalendarHelper;
import de.teldatix.android.eyeguidecf.util.DetailRowBuilder;
import de.teldatix.android.eyeguidecf.views.DataChangedListener;
import de.teldatix.android.eyeguidecf.views.EyeGuideCFGallery;
import de.teldatix.android.eyeguidecf.views.listeners.EmptyItemClickListener;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ExhibitorDetailFragment extends AbstractDetailFragment implements
		View.OnClickListener {

	private TextView themeNameView;

	private ImageView logoView;

	private WebView companyInfoWebView;

	private Button webButton, emailButton, addressButton, phoneButton,
			parentButton;

	private Button matGroupButton;

	private Button productsButton;

	private Button faxButton;

	private Button extResButton;

	/**
	 * Null until bindViews finds the company. loadData, showData, onClick and the menu handler all
	 * dereference it without a check, so they rely on that lookup having succeeded. It is
	 * package-visible so the dialog listeners in this package can read it.
	 */
	Company exhibitor = null;

	/**
	 * Themes under the exhibitor's area, set in showData. createDialog case 9 lists their names in
	 * this order, and MatGroupClickListener indexes this list with the tapped position, so the two
	 * must stay in step.
	 */
	List matGroups;

	private Handler handler;

	private Attachment attachment;

	/**
	 * Opened in showData and read again by the products button in onClick; closed in onLeave if it
	 * is still open.
	 */
	private Cursor productCursor;

	/**
	 * Filled by loadData together with brands; showData reads both without a null check, so
	 * loadData must run before it.
	 */
	private List themes;

	private List brands;

	private ImageView addContactIcon;

	private Button appointmentButton;

	private Button linkedExhibitorButton;

	private Button mainExhibitorButton;

	private final String remindShareKey = "remindShare";
	boolean shouldRemindShare = true;
	private boolean sharePromptShown = false;

	/**
	 * Shows at most one of the two linked-exhibitor buttons. A main exhibitor id that is empty or
	 * "-1" hides both. A main exhibitor gets the linked button, which leads to its co-exhibitors.
	 * A company that has a main exhibitor gets the main button, labelled with that company's name.
	 * If neither case matches, both visibilities are left as they were.
	 */
	private void updateLinkedButtons() {

		if (TextUtils.isEmpty(exhibitor.getMainExhibitorId())
				|| "-1".equalsIgnoreCase(exhibitor
						.getMainExhibitorId())) {
			linkedExhibitorButton.setVisibility(View.GONE);
			mainExhibitorButton.setVisibility(View.GONE);
			return;
		}

		String btnText = "";

		if (exhibitor.isMainExhibitor()) {
			if (exhibitor.hasFlag(8)) {
				btnText = getString(R.string.company_text_participating_exhibitor);
			} else {
				btnText = getString(R.string.company_text_co_exhibitor);
			}
			linkedExhibitorButton.setText(btnText);
			linkedExhibitorButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The co-exhibitors: the companies that share this company's main exhibitor.
					Uri uri = AppUris.mainIdUri(exhibitor.getPersistentId(),
							exhibitor.getMainExhibitorId());
					navigator.startFragment(uri, true);
				}

			});

			linkedExhibitorButton.setVisibility(View.VISIBLE);
			mainExhibitorButton.setVisibility(View.GONE);
		} else if (exhibitor.hasMainExhibitor()) {
			mainExhibitorButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
				}

			});

			// The main company is fetched by its persistent id. The label joins the chosen string,
			// " : " and that company's name.
			Company mainExhibitor = PublicDbDao.INSTANCE
					.getCompanyByPersistentId(exhibitor.getMainExhibitorId());

			if (mainExhibitor.hasFlag(8)) {
				btnText = getString(R.string.company_text_joint_exhibitor)
						+ " : " + mainExhibitor.getName();
			} else {
				btnText = getString(R.string.company_text_main_exhibitor)
						+ " : " + mainExhibitor.getName();
			}

			mainExhibitorButton.setText(btnText);

			linkedExhibitorButton.setVisibility(View.GONE);
			mainExhibitorButton.setVisibility(View.VISIBLE);

		}
	}

	/**
	 * Nothing is loaded when the company has no logo name, so the logo view keeps what the layout
	 * gives it.
	 */
	private void loadLogo() {
		if (!TextUtils.isEmpty(exhibitor.getLogo())) {
			File logoFile = StorageManager.INSTANCE.logoFile(exhibitor
					.getLogo());
			super.loadImage(logoView, logoFile);
		}
	}

	/**
	 * Reads the persistent id and the highlight term from uri. If there is no id or the lookup
	 * finds nothing, exhibitor stays null and none of the views below are bound.
	 */
	private void bindViews(LayoutInflater inflater) {

		String persistentId = null;

		if (uri != null) {
			persistentId = uri
					.getQueryParameter(EyeGuideCFApp.getInstance().uriParamPersistentId);
			searchTerm = uri
					.getQueryParameter(EyeGuideCFApp.getInstance().uriParamWordHighlight);
		}

		if (!TextUtils.isEmpty(persistentId)) {
			exhibitor = PublicDbDao.INSTANCE
					.getCompanyByPersistentId(persistentId);
		}

		setUri(uri);

		if (exhibitor != null) {
			item = exhibitor;
			// A title that is already set is kept; only an empty one falls back to the company's
			// splash id.
			if (TextUtils.isEmpty(title)) {
				title = exhibitor.getSplashId();
			}
			navigator.setPendingUrl(title, newTab);
			// A tracking failure is logged and swallowed, so it cannot stop the page from binding.
			if (!skipTracking) {
				try {
					AppInitializer.getInstance().trackItem(exhibitor);
				} catch (Exception e) {
					Logger.logException(e);
				}
			}
			logoView = (ImageView) focusedView
					.findViewById(R.id.exhibitor_details_logo_iv);
			TableLayout standLocationInfoContainer = (TableLayout) focusedView
					.findViewById(R.id.exhibitor_details_stand_container);
			addStandRows(standLocationInfoContainer, exhibitor, inflater);

			TableRow row;
			// Each stand with no matching area gets a plain row. The stand name stretches with
			// weight 1, and the floor plan button gets weight 0 and is hidden.
			ArrayList standNames = exhibitor.getUnmatchedStands();
			if (standNames != null && !standNames.isEmpty()) {
				for (String stand : (ArrayList<String>) standNames) {
					row = (TableRow) inflater.inflate(
							R.layout.row_detail_view_stand_link, null);
					Button btnStandName = (Button) row
							.findViewById(R.id.details_stand_location_bt);
					btnStandName.setVisibility(View.VISIBLE);
					btnStandName.setText(stand);

					Button btnFloorPlanLink = (Button) row
							.findViewById(R.id.details_set_location_bt);

					btnStandName.setLayoutParams(new TableRow.LayoutParams(
							ViewGroup.LayoutParams.FILL_PARENT,
							ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
					btnFloorPlanLink.setLayoutParams(new TableRow.LayoutParams(
							ViewGroup.LayoutParams.FILL_PARENT,
							ViewGroup.LayoutParams.WRAP_CONTENT, 0f));
					btnFloorPlanLink.setVisibility(View.GONE);

					btnStandName.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Button stand = (Button) v;

							// The area is looked up again by the button's text at tap time; a name
							// with no area does nothing.
							String standName = stand.getText().toString();
							Area area = PublicDbDao.INSTANCE
									.getAreaByName(standName);
							if (area != null) {
								Uri standUri = AppUris.regionUri(area.getParent(),
										area.getDescription(), area.getPersistentId());
								// The region uri is built from the area's parent, description and
								// persistent id, then handed with the area to the task that opens
								// the floor plan.
								OpenAreaOnFloorplanTask openStandTask = new OpenAreaOnFloorplanTask(
										navigator, area, standUri);
								openStandTask.execute();
							}
						}// end of onClick
					});
					standLocationInfoContainer.addView(row);
				}// end of for
				standLocationInfoContainer.setVisibility(View.VISIBLE);
			}
			addSocialButtons(
					(LinearLayout) focusedView
							.findViewById(R.id.exhibitor_details_social_container),
					R.id.exhibitor_details_social_container_buttons,
					exhibitor, inflater);
			// The title button doubles as the favorite toggle handled in onClick.
			favoriteButton = (Button) focusedView
					.findViewById(R.id.exhibitor_details_title);
			favoriteButton.setOnClickListener(this);
			appointmentButton = (Button) focusedView
					.findViewById(R.id.exhibitor_details_appointment);
			appointmentButton.setOnClickListener(this);
			productsButton = (Button) focusedView
					.findViewById(R.id.exhibitor_details_productsbt);
			matGroupButton = (Button) focusedView
					.findViewById(R.id.exhibitor_details_matgroupbt);
			parentButton = (Button) focusedView
					.findViewById(R.id.exhibitor_details_parentbt);
			attachment = PublicDbDao.INSTANCE.getAttachment(exhibitor);
			extResButton = (Button) focusedView
					.findViewById(R.id.exhibitor_details_extresbt);
			logoView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			addContactIcon = (ImageView) focusedView
					.findViewById(R.id.exhibitor_details_add_contact);
			addContactIcon.setOnClickListener(this);

			themeNameView = (TextView) focusedView
					.findViewById(R.id.exhibitor_details_theme_name);

			titleView = (TextView) focusedView.findViewById(R.id.notes_view);
			infoLayout = (LinearLayout) focusedView
					.findViewById(R.id.notes_container);
			// picture
			galleryContainer = (LinearLayout) focusedView
					.findViewById(R.id.picture_notes_container);
			gallery = (EyeGuideCFGallery) focusedView
					.findViewById(R.id.picture_notes_gallery);

			linkedExhibitorButton = (Button) focusedView
					.findViewById(R.id.exhibitor_details_linked_exhibitorsbt);

			mainExhibitorButton = (Button) focusedView
					.findViewById(R.id.exhibitor_details_main_exhibitorbt);
		}

	}

	@Override
	protected boolean usesOptionsMenu() {
		return true;
	}

	@Override
	public void onLeave() {
		super.onLeave();
		// The close runs at most once: a later leave, or a leave before showData, finds the cursor
		// closed or null and skips it.
		if (productCursor != null && !productCursor.isClosed()) {
			productCursor.close();
		}
	}

	@Override
	protected void loadData() {
		// Themes are looked up by the company id, but brands by its persistent id.
		themes = PublicDbDao.INSTANCE.getThemesByCompany(exhibitor.getId());
		brands = PublicDbDao.INSTANCE.getBrandsByCompany(exhibitor
				.getPersistentId());
	}

	@Override
	protected void showData() {

		LinearLayout talkContainer = (LinearLayout) focusedView
				.findViewById(R.id.exhibitor_details_talks_container);
		addSessionItems(talkContainer,
				PublicDbDao.INSTANCE.getTalksByCompany(exhibitor.getId()));

		// Link handling is attached before the info HTML is loaded further down, so taps inside it
		// already go through DetailWebViewClient.
		companyInfoWebView.setWebViewClient(new DetailWebViewClient(this));

		if (!brands.isEmpty()) {
			LinearLayout brandsContainer = (LinearLayout) focusedView
					.findViewById(R.id.exhibitor_details_brands_container);
			LayoutInflater inflater = getLayoutInflater(null);
			brandsContainer.setVisibility(View.VISIBLE);

			// Rows are added only while the container holds a single child, so a repeated showData
			// does not add the brands twice. For example, with 3 brands the count becomes 4 after
			// the first pass, and the loop is skipped the next time.
			if (brandsContainer.getChildCount() == 1) {
				for (int i = 0; i < brands.size(); i++) {
					Brand brand = (Brand) brands.get(i);
					DetailRowBuilder rowBuilder = new DetailRowBuilder(
							inflater, brandsContainer, getResources());
					rowBuilder.setLines(new String[] { brand.getName() });
					rowBuilder.setImage(StorageManager.INSTANCE
							.brandFile(brand.getLogo()));
					View row = rowBuilder.build();
					row.setOnClickListener(new BrandClickListener(this, brand));

					DisplayMetrics displayMetrics = EyeGuideCFApp
							.getInstance().getDisplayMetrics();
					int dip_pad_hor = Math.round(TypedValue.applyDimension(
							TypedValue.COMPLEX_UNIT_DIP, 16, displayMetrics));
					int dip_pad_vert = Math.round(TypedValue.applyDimension(
							TypedValue.COMPLEX_UNIT_DIP, 11, displayMetrics));

					brandsContainer.addView(row);
				}
			}
		}

		// The theme name shows only for exactly one theme and a parent id other than "-1". The
		// cross-reference check below then overwrites the text, so it must stay after this one.
		if (themes.size() == 1 && !exhibitor.getParentId().equals("-1")) {
			themeNameView.setVisibility(View.VISIBLE);

			themeNameView.setText(((Area) themes.get(0)).getName());

		}

		if (exhibitor.isCrossReference()) {
			themeNameView.setVisibility(View.VISIBLE);
			themeNameView.setText(R.string.exhibitor_details_cross_ref);
		}

		loadLogo();
		// The name may contain HTML. fromHtml turns "A &amp; B" into "A & B" for both the button
		// and the title.
		favoriteButton
				.setText(Html.fromHtml(exhibitor.getName()).toString());
		setTitle(Html.fromHtml(exhibitor.getName()).toString());

		// The listener is always set, but the button only becomes visible when the parent id is
		// neither "-1" nor empty.
		parentButton.setOnClickListener(this);
		if (!"-1".equals(exhibitor.getParentId())
				&& !"".equals(exhibitor.getParentId())) {
			parentButton.setVisibility(View.VISIBLE);
		}
		if (exhibitor.isCrossReference()) {
			parentButton.setText(R.string.exhibitor_details_cross_ref);
		}

		// Material groups are looked up under the parent area when the company has one, otherwise
		// under its own id. The button stays hidden when that list is empty.
		String exhibitorAreaId = exhibitor.getId();

		if (exhibitor.hasParent()) {
			exhibitorAreaId = exhibitor.getParentId();
		}

		matGroups = PublicDbDao.INSTANCE.getThemesByParent(exhibitorAreaId);
		if (!matGroups.isEmpty()) {
			matGroupButton.setVisibility(View.VISIBLE);
			matGroupButton.setOnClickListener(this);
		}

		setFavoriteIcon(exhibitor.getFavoriteState());

		productCursor = PublicDbDao.INSTANCE.getProductsByCompany(exhibitor
				.getId());

		// The products button appears only when the cursor has at least one row; onClick branches
		// on the same cursor's count.
		if (productCursor.getCount() > 0) {
			productsButton.setOnClickListener(this);
			productsButton.setVisibility(View.VISIBLE);
		}

		if (attachment != null) {
			extResButton.setVisibility(View.VISIBLE);
			extResButton.setOnClickListener(this);
			// Example label: a name "Brochure" with size 120 gives "Brochure (120 KB)"; the size
			// is shown as stored.
			extResButton.setText(attachment.getName() + " ("
					+ attachment.getSize() + " KB)");
			File file = StorageManager.INSTANCE.thumbnailFile(attachment
					.getThumbnail());
			if (file != null) {
				Drawable d = Drawable.createFromPath(file.getAbsolutePath());
				extResButton.setCompoundDrawablesWithIntrinsicBounds(d, null,
						null, null);
			}
		}

		updateLinkedButtons();

		gallery.setLongClickable(true);
		gallery.setOnItemClickListener(new EmptyItemClickListener());
		// The gallery container follows the gallery's item count, so it hides again when the count
		// drops to zero.
		gallery.setOnDataChangedListener(new DataChangedListener() {

			@Override
			public void onDataChanged() {
				if (gallery.getCount() > 0) {
					galleryContainer.setVisibility(View.VISIBLE);
				} else {
					galleryContainer.setVisibility(View.GONE);
				}

			}
		});

		if (!TextUtils.isEmpty(exhibitor.getInfo())) {

			String html = exhibitor.getInfo();

			// Info without a body tag gets a zero-margin body prepended so the text sits flush
			// with the page. HTML that brings its own body keeps its styling.
			if (!html.contains("<body")) {
				html = "<body style=\"margin: 0; padding: 0;\">" + html;
			}

			LinearLayout profileInfoContainer = (LinearLayout) getView()
					.findViewById(R.id.exhibitor_details_info_container);
			profileInfoContainer.setVisibility(View.VISIBLE);
			companyInfoWebView.loadDataWithBaseURL(getFileBaseUrl(), html,
					"text/html", "UTF-8", null);
			// Highlighting runs after the load so that the search term read from the uri is marked
			// in the shown text.
			highlightSearchTerm(companyInfoWebView);
		}

		// Each returned button is stored so that onClick can tell them apart by identity.
		webButton = setupButton(exhibitor.getWeb(),
				R.id.exhibitor_details_webbt, this);
		emailButton = setupButton(exhibitor.getEmail(),
				R.id.exhibitor_details_emailbt, this);
		addressButton = setupButton(exhibitor.getAddressText(),
				R.id.exhibitor_details_addressbt, this);
		phoneButton = setupButton(exhibitor.getPhone(),
				R.id.exhibitor_details_phonebt, this);
		faxButton = setupButton(exhibitor.getFax(),
				R.id.exhibitor_details_faxbt, this);
		// The add-contact icon and the address block are shown only when the company has an
		// address text.
		if (!TextUtils.isEmpty(exhibitor.getAddressText())) {
			addContactIcon.setVisibility(View.VISIBLE);
			((LinearLayout) focusedView
					.findViewById(R.id.exhibitor_details_address_container))
					.setVisibility(View.VISIBLE);
		}
		
		loadItemInfo(exhibitor);
		loadItemImages(exhibitor);
	}

	@Override
	protected boolean hasTitleBar() {
		return true;
	}

	/**
	 * Returns null for any id other than 9 and 12. Id 9 lists the material group names in
	 * matGroups order, so the tapped position maps straight back to an entry. Id 12 inflates the
	 * save-settings view and hands its checkbox to the OK listener.
	 */
	@Override
	public Dialog createDialog(int id) {

		Dialog dialog = null;

		final Context context = getActivity();

		switch (id) {
		case 9:
			AlertDialog.Builder builderMatGroup = new AlertDialog.Builder(
					getActivity());
			builderMatGroup.setTitle(R.string.mat_group_bt);

			int length = matGroups.size();
			String[] items = new String[length];

			for (int i = 0; i < length; i++) {
				items[i] = ((Area) matGroups.get(i)).getName();
			}

			builderMatGroup.setItems(items, new MatGroupClickListener(this));

			builderMatGroup.setNegativeButton(android.R.string.cancel,
					new CancelClickListener(this));

			dialog = builderMatGroup.create();
			break;

		case 12:
			LayoutInflater inflater = getActivity().getLayoutInflater();

			View dialogView = inflater
					.inflate(R.layout.dialog_save_settings, null);

			final CheckBox remindMeCheckBox = (CheckBox) dialogView
					.findViewById(R.id.save_settings_checkbox);

			AlertDialog.Builder builderSaveSettings = new AlertDialog.Builder(
					getActivity());
			builderSaveSettings
					.setView(dialogView)
					.setPositiveButton("OK",
							new ExhibitorSaveSettingsClickListener(this, context,
									remindMeCheckBox))
					.setNegativeButton(R.string.cancel_text,
							new CancelSettingsListener(this));

			// Create the AlertDialog object and return it
			dialog = builderSaveSettings.create();
			break;

		default:
			break;
		}

		return dialog;
	}

	@Override
	protected View createContentView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {

		// focusedView must be set before bindViews, which finds every view through it. The web
		// view is looked up here so that showData can use it.
		focusedView = inflater.inflate(R.layout.fragment_exhibitor_details,
				container, false);

		handler = new Handler();

		companyInfoWebView = (WebView) focusedView
				.findViewById(R.id.exhibitor_details_companyinfo);

		// The keyboard-hiding action is posted, so it runs after this method returns rather than
		// during inflation.
		new Handler().post(hideKeyboardAction);

		bindViews(inflater);

		return focusedView;
	}

	@Override
	public boolean onMenuItemSelected(MenuItem item) {

		// Returns false for any item other than add note, share and picture note.
		boolean handled = true;

		if (item.getItemId() == R.id.default_menu_add_note) {
			Uri uri = AppUris.profileUri(exhibitor.getId(),
					EyeGuideCFApp.getInstance().uriHostCompanies);
			navigator.startFragmentFromLeft(uri, false, false);
		} else if (item.getItemId() == R.id.default_menu_share) {
			shareItemText(exhibitor);
		} else if (item.getItemId() == R.id.default_menu_picture_note) {
			Intent takePictureIntent = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			try {
				// The photo file is named "dbf_<persistent id>_<formatted now>.jpg". Its path is
				// kept in filePath for the result of request 99. If the file cannot be created,
				// the camera is not started and the error is only logged.
				File imageFile = StorageManager.INSTANCE
						.mediaFile("dbf_" + exhibitor.getPersistentId() + "_"
								+ AppUtils.formatNow() + ".jpg", false);
				takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(imageFile));

				filePath = imageFile.getAbsolutePath();

				startActivityForResult(takePictureIntent, 99);
			} catch (IOException e) {
				Logger.logException(e);
			}

		} else {
			handled = false;
		}
		return handled;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The deep link is parsed from linkUri again on every resume and passed to the navigator.
		deepLink = DeepLink.parse(linkUri, false);
		navigator.onDeepLink(deepLink);
		getView().invalidate();
	}

	@Override
	public void onClick(View v) {

		// Buttons that hand off to another app only set intent. The shared block at the end starts
		// it, and shows a not-supported toast if starting fails, for example when no app handles
		// the scheme.
		Intent intent = null;

		if (v.equals(favoriteButton)) {
			// The favorite state cycles through three values: 0 becomes 1, 1 becomes 2, and 2
			// wraps back to 0.
			int newState = (exhibitor.getFavoriteState() + 1) % 3;
			exhibitor.setFavoriteState(newState);
			setFavoriteIcon(newState);
			navigator.onLeftFragmentVisible();
		} else if (v.equals(webButton)) {
			// The web link is not opened here; its uri goes in a bundle to the activity's dialog
			// 13, as the attachment link does below.
			String uri = exhibitor.getWeb();
			Bundle b = new Bundle();
			b.putString("uri", uri);
			getActivity().showDialog(13, b);
		} else if (v.equals(emailButton)) {
			Uri emailUri = Uri.parse("mailto:" + exhibitor.getEmail());
			intent = new Intent(Intent.ACTION_VIEW, emailUri);
		} else if (v.equals(addressButton)) {
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setMessage(getString(R.string.open_google_maps))
					.setPositiveButton(getString(R.string.yes_text),
							new MapDialogClickListener(this))
					.setNegativeButton(getString(R.string.no_text),
							new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog,
										int id) {
									dialog.dismiss();
								}
							});

			builder.create().show();
		} else if (v.equals(phoneButton)) {
			// The "(0)" part is removed before dialling, for example "+49 (0)30 1234" becomes "+49
			// 30 1234". The fax number below is cleaned the same way.
			String phoneNr = exhibitor.getPhone().replaceAll("\\(0\\)", "");
			Uri phoneUri = Uri.parse("tel:" + phoneNr);
			intent = new Intent(Intent.ACTION_VIEW, phoneUri);
		} else if (v.equals(parentButton)) {
			Uri uri = AppUris.categoryUri(exhibitor.getParentId());
			navigator.startFragment(uri, false);
		} else if (v.equals(matGroupButton)) {
			getActivity().showDialog(9);
		} else if (v.equals(productsButton)) {
			// A single product opens its video page directly from the PERSISTENTE_ID column, and
			// an empty id does nothing. Several products open the product list, filtered by this
			// company's id.
			if (productCursor.getCount() == 1) {
				productCursor.moveToFirst();
				int persistentIdIdx = AppUtils.getColumnIndex(productCursor,
						"PERSISTENTE_ID");
				String videoId = productCursor.getString(persistentIdIdx);
				if (!TextUtils.isEmpty(videoId)) {
					Uri uri = AppUris.videoUri(videoId);
					navigator.startFragmentFromLeft(uri, false, newTab);
				}
			} else {
				Uri uri = AppUris.buildUri(
						EyeGuideCFApp.getInstance().uriSchema,
						EyeGuideCFApp.getInstance().uriHostProducts,
						new String[] { EyeGuideCFApp.getInstance().uriParamTitle,
								EyeGuideCFApp.getInstance().uriParamCompanyId },
						new String[] {
								getActivity().getString(R.string.products_text),
								exhibitor.getId() });
				navigator.startFragmentFromLeft(uri, true, newTab);
			}
		} else if (v.equals(faxButton)) {
			Uri faxUri = Uri.parse("fax:"
					+ exhibitor.getFax().replaceAll("\\(0\\)", ""));
			intent = new Intent(Intent.ACTION_VIEW, faxUri);
		} else if (v.equals(extResButton)) {
			if (attachment != null) {
				String uri = attachment.getUrl();
				Bundle b = new Bundle();
				b.putString("uri", uri);
				getActivity().showDialog(13, b);
			}
		} else if (v.equals(appointmentButton)) {
			CalendarHelper.createAppointment(getActivity(), exhibitor);
		} else if (v.equals(addContactIcon)) {
			CalendarHelper.addContact(getActivity(), exhibitor);
		}

		if (intent != null) {
			try {
				startActivity(intent);
			} catch (Exception e) {
				Logger.logExceptionFrom(getClass(), e);
				Toast.makeText(getActivity(),
						getString(R.string.not_supported_fature_text),
						Toast.LENGTH_LONG).show();
			}
		}
	}
}
