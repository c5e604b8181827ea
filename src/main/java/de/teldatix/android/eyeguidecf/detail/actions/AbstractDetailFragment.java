/*
 * Base for detail screens of talks, companies, products and other entries. It keeps the add-note,
 * add-picture and share menu items in step with the navigator, and fills parts of a detail layout
 * with social-link buttons, session rows, stand rows and images. The protected fields (item, the
 * views, filePath, searchTerm) must be filled before the methods that read them run. The package's
 * listener and task classes read those fields back through the fragment reference they are given.
 * A camera result written to filePath becomes a picture note for item, and the gallery is then
 * reloaded through DetailGalleryProvider.
 */
package de.teldatix.android.eyeguidecf.detail.actions;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import de.teldatix.android.eyeguidecf.EyeGuideCFApp;
import de.teldatix.android.eyeguidecf.Logger;
import de.teldatix.android.eyeguidecf.eular2015.R;
import de.teldatix.android.eyeguidecf.StorageManager;
import de.teldatix.android.eyeguidecf.activities.tasks.TextLoadTask;
import de.teldatix.android.eyeguidecf.data.FavoritesDatabase;
import de.teldatix.android.eyeguidecf.model.ActionMenuItem;
import de.teldatix.android.eyeguidecf.model.Brand;
import de.teldatix.android.eyeguidecf.model.Category;
import de.teldatix.android.eyeguidecf.model.Company;
import de.teldatix.android.eyeguidecf.model.Contact;
import de.teldatix.android.eyeguidecf.model.Exhibitor;
import de.teldatix.android.eyeguidecf.model.Locatable;
import de.teldatix.android.eyeguidecf.model.Entity;
import de.teldatix.android.eyeguidecf.model.Product;
import de.teldatix.android.eyeguidecf.model.SocialLink;
import de.teldatix.android.eyeguidecf.model.SocialLinks;
import de.teldatix.android.eyeguidecf.model.SocialNetwork;
import de.teldatix.android.eyeguidecf.model.Talk;
import de.teldatix.android.eyeguidecf.fragments.BaseFragment;
import de.teldatix.android.eyeguidecf.util.AppUtils;
import de.teldatix.android.eyeguidecf.util.CalendarHelper;
import de.teldatix.android.eyeguidecf.views.EyeGuideCFGallery;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public abstract class AbstractDetailFragment extends BaseFragment {
    protected Button favoriteButton;
    protected TextView titleView;
    protected LinearLayout infoLayout;
    /**
     * Read by DetailGalleryProvider when a gallery load runs, so it must be set before
     * loadItemImages is called.
     */
    protected EyeGuideCFGallery gallery;
    protected LinearLayout galleryContainer;

    protected Category item;
    /**
     * Path of the photo file; onActivityResult checks it after a camera result and attaches it to
     * item.
     */
    protected String filePath;
    /**
     * Read by HideKeyboardRunnable to get the window token; while it is null, hiding the keyboard
     * does nothing.
     */
    protected View focusedView;

    protected String searchTerm;

    protected ActionMenuItem addNoteItem;
    protected ActionMenuItem addPictureItem;
    protected ActionMenuItem shareItem;

    /**
     * Created with the fragment but reads focusedView only when run, so the view focused at that
     * moment is the one used.
     */
    final protected Runnable hideKeyboardAction = new HideKeyboardRunnable(this);

    public static String getFileBaseUrl() {
        return "file://" + StorageManager.INSTANCE.webDirectory(true).getAbsolutePath() + "/";
    }

    /**
     * Hides all three menu items and pushes each change to the navigator. The null checks cover a
     * release before updateMenuItems ever ran.
     */
    @Override
    public void onLeave() {
        Logger.logInfo("releaseData " + getClass().getSimpleName());
        if(shareItem != null) {
            shareItem.setVisible(false);
            navigator.registerMenuAction(shareItem);
        }
        if(addNoteItem != null) {
            addNoteItem.setVisible(false);
            navigator.registerMenuAction(addNoteItem);
        }
        if(addPictureItem != null) {
            addPictureItem.setVisible(false);
            navigator.registerMenuAction(addPictureItem);
        }

    }

    /**
     * Runs each time the options menu is prepared, so items hidden by onLeave become visible
     * again.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        updateMenuItems();
    }


    @Override
    public void onResume() {
        super.onResume();
        updateMenuItems();
    }

    /**
     * Creates each menu item on its first call and afterwards only sets it visible again, so
     * repeat calls never build duplicates. All three items are then registered with the navigator
     * so the change takes effect.
     */
    protected void updateMenuItems() {
        if (addNoteItem == null) {
            addNoteItem = new ActionMenuItem(R.id.default_menu_add_note, true, menuCallback, "addNote");
        } else {
            addNoteItem.setVisible(true);
        }
        // menu_picture_item
        Boolean enablePhoto = (Boolean) EyeGuideCFApp.getInstance().getConfig().getValue("photoEnabled", true);
        boolean isCamera = CalendarHelper.hasCamera(getActivity());
        if (enablePhoto && isCamera) {
            if (addPictureItem == null) {
                addPictureItem = new ActionMenuItem(R.id.default_menu_picture_note, true, menuCallback, "addPicture");
            } else {
                addPictureItem.setVisible(true);
            }
        } else if(addPictureItem != null){
            addPictureItem.setVisible(false);
        }
        if (shareItem == null) {
            shareItem = new ActionMenuItem(R.id.default_menu_share, true, menuCallback, "share");
        } else {
            shareItem.setVisible(true);
        }

        navigator.registerMenuAction(addNoteItem);
        navigator.registerMenuAction(shareItem);
        navigator.registerMenuAction(addPictureItem);

    }

    /**
     * Returns the button found under rs even when value is empty; in that case its text, listener
     * and visibility stay unchanged. It needs getView() to be non-null, so call it only after the
     * view exists.
     */
    protected Button setupButton(String value, int rs, View.OnClickListener listener) {
        Button edit = null;
        edit = (Button) getView().findViewById(rs);
        if (edit != null && !TextUtils.isEmpty(value)) {
            edit.setText(value);
            edit.setOnClickListener(listener);
            edit.setVisibility(View.VISIBLE);
        }
        return edit;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        Logger.logInfo(getClass().getSimpleName() + " onActivityResult");
        // Only request code 99 is handled. The photo must have come back with RESULT_OK and exist
        // at filePath before it is stored as a picture note.
        if (requestCode == 99) {
            getActivity();
            //check whether photo activity was successful
            if (resultCode == Activity.RESULT_OK) {
                if (!TextUtils.isEmpty(filePath) && new File(filePath).exists()) {
                    // attach picture to note
                    FavoritesDatabase.INSTANCE.insertPicNote(filePath, item);
                    // reload image gallery
                    loadItemImages(item);
                }

            }
        }

    }


    /**
     * When buttonLayout is positive the buttons go into that child of root; otherwise into root
     * itself. Visibility is always set on root: shown when there are links, GONE when the list is
     * null or empty.
     */
    protected void addSocialButtons(ViewGroup root, int buttonLayout, SocialLinks social, LayoutInflater inflater) {
        if (social.getSocialLinks() != null && !social.getSocialLinks().isEmpty()) {
            ViewGroup socialRoot = null;
            int drawableId = -1;

            socialRoot = buttonLayout > 0 ? (ViewGroup) root.findViewById(buttonLayout) : root;

            for (SocialLink link : (List<SocialLink>) social.getSocialLinks()) {
                // Links of type INVALID get no button at all.
                if (link.getType() == SocialNetwork.INVALID) {
                    continue;
                }
                Button v = (Button) inflater.inflate(R.layout.button_detail_social_entry, null);
                v.setVisibility(View.VISIBLE);
                // The tag carries the link so SocialLinkClickListener can open its value.
                v.setTag(link);
                switch (link.getType()) {
                    case FACEBOOK:
                        drawableId = R.drawable.asocial_icon_f;
                        break;
                    case TWITTER:
                        drawableId = R.drawable.asocial_icon_t;
                        break;
                    case GOOGLEPLUS:
                        drawableId = R.drawable.asocial_icon_g;
                        break;
                    case YOUTUBE:
                        drawableId = R.drawable.asocial_icon_y;
                        break;
                    case XING:
                        drawableId = R.drawable.asocial_icon_x;
                        break;
                    case INSTAGRAM:
                        drawableId = R.drawable.asocial_icon_i;
                        break;
                    case LINKEDIN:
                        drawableId = R.drawable.asocial_icon_l;
                        break;
                    case PINTEREST:
                        drawableId = R.drawable.asocial_icon_p;
                        break;
                    // Networks without a listed case reach this default.
                    default:
                        drawableId = -1;
                }
                v.setCompoundDrawablesWithIntrinsicBounds(drawableId, 0, 0, 0);
                v.setOnClickListener(new SocialLinkClickListener(this));
                socialRoot.addView(v);
            }
            root.setVisibility(View.VISIBLE);
        } else {
            root.setVisibility(View.GONE);
        }
    }

    /**
     * Does nothing when searchTerm is null or empty. Otherwise it appends a searchhi.process call
     * for the term to the highlight script from resources and loads it as a javascript: URL.
     */
    protected void highlightSearchTerm(WebView webView) {
        if (!TextUtils.isEmpty(searchTerm)) {
            String js = "javascript: ";
            String script = getString(R.string.search_hightlight_script);
            // escape the term so it stays inside the script's string literal
            String escapedTerm = searchTerm.replace("\\", "\\\\").replace("'", "\\'");
            script += " searchhi.process('" + escapedTerm + "');";
            String url = js + script;
            WebSettings webSettings = webView.getSettings();
            // JavaScript must be on for the javascript: URL to run in the page.
            webSettings.setJavaScriptEnabled(true);
            webView.loadUrl(url);
        }
    }


    /**
     * Shows the ImageView even when imageFile is null, leaving it without a bitmap. Read or decode
     * failures are logged rather than thrown. The view always ends up full width with wrap-content
     * height and 15-pixel side margins.
     */
    protected void loadImage(ImageView image, File imageFile) {
        image.setVisibility(View.VISIBLE);
        BitmapFactory.Options bo = new BitmapFactory.Options();
        bo.inInputShareable = true;
        bo.inPurgeable = true;
        bo.inDither = false;
        if (imageFile != null) {
            try {
                URL imageUrl = imageFile.toURI().toURL();
                InputStream in = imageUrl.openStream();
                try {
                    image.setImageBitmap(BitmapFactory.decodeStream(in, null, bo));
                } finally {
                    // Closing in finally releases the stream even when decoding throws.
                    in.close();
                }
            } catch (IOException e) {
                Logger.logError(getClass().getName(), e);
            }
        }
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(15, 0, 15, 0);
        image.setLayoutParams(lp);
    }


    /**
     * Rows are added only when root holds exactly one child; after rows are added the count is
     * above one, so a repeat call adds nothing but still shows root. A null or empty list hides
     * root.
     */
    protected void addSessionItems(LinearLayout root, List<Talk> sessions) {
        boolean displayList = (sessions != null && !sessions.isEmpty());
        if (displayList) {
            LayoutInflater inflater = this.getLayoutInflater((Bundle) null);

            List<View> sessionViews = new ArrayList<View>();
            Talk session = null;
            View view = null;
            if (root.getChildCount() == 1) {
                for (int i = 0; i < sessions.size(); i++) {
                    session = sessions.get(i);

                    view = inflater.inflate(R.layout.person_details_session_item, root, false);

                    ImageView favorite = (ImageView) view.findViewById(R.id.session_item_fav);
                    favorite.setTag(session);
                    // The icon reflects the stored state; FavoriteClickListener cycles it on each
                    // tap.
                    favorite.setImageResource(AppUtils.getFavoriteIcon(session.getFavoriteState()));
                    favorite.setOnClickListener(new FavoriteClickListener(this));

                    Button title = (Button) view.findViewById(R.id.session_item_title);
                    Button time = (Button) view.findViewById(R.id.session_item_time);

                    title.setText(Html.fromHtml(session.getName()).toString());
                    time.setText(AppUtils.formatDateRangeStrings(session.getBegin(), session.getEnd()));

                    // Tapping the title opens the session's media; tapping the time goes to
                    // SessionCalendarClickListener.
                    title.setOnClickListener(new OpenMediaClickListener(this, session));
                    time.setOnClickListener(new SessionCalendarClickListener(this, session));

                    sessionViews.add(view);

                    root.addView(sessionViews.get(i));
                    // Every row but the last shows its divider, e.g. with 3 sessions rows 0 and 1
                    // get one.
                    if (i != sessions.size() - 1) {
                        view.findViewById(R.id.session_item_divider).setVisibility(View.VISIBLE);
                    }
                }
            }
            root.setVisibility(View.VISIBLE);
        } else {
            root.setVisibility(View.GONE);
        }
    }

    /**
     * The dialog is only created here; ShareNotesTask shows it before loading and dismisses it
     * after starting the share.
     */
    protected void shareNotes(Category item) {
        ProgressDialog pd = new ProgressDialog(getActivity());

        new ShareNotesTask(this, pd).execute(new Category[]{item});
    }

    /**
     * Adds one row per stand and returns whether any were found; with none, root is hidden and
     * false is returned.
     */
    protected boolean addStandRows(TableLayout root, Locatable entity, LayoutInflater inflater) {
        List<Exhibitor> locations = entity.getStands();
        boolean displayList = locations != null && locations.size() > 0;
        if (displayList) {
            TableRow row = null;
            Button standLocationButton = null;
            for (Exhibitor location : locations) {
                row = (TableRow) inflater.inflate(R.layout.row_detail_view_stand_link, null);
                Button setLocation = null;
                standLocationButton = (Button) row.findViewById(R.id.details_stand_location_bt);
                standLocationButton.setVisibility(View.VISIBLE);
                standLocationButton.setText(location.toString());
                standLocationButton.setTag(location);
                setLocation = (Button) row.findViewById(R.id.details_set_location_bt);

                String locationMapping = EyeGuideCFApp.getInstance().getConfig().getValue("mapLocalization", "");
                // In booth mode (config value "booth", any case) the set-location button is hidden
                // and the location button takes the whole row weight.
                if ("booth".equalsIgnoreCase(locationMapping)) {
                    // booth mode: no set location button
                    standLocationButton.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.FILL_PARENT, TableRow.LayoutParams.WRAP_CONTENT, 1.0f));
                    setLocation.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.FILL_PARENT, TableRow.LayoutParams.WRAP_CONTENT, 0.0f));
                    setLocation.setVisibility(View.GONE);
                } else {
                    setLocation.setVisibility(View.VISIBLE);
                }
                setLocation.setTag(location);
                // Both buttons share one listener; it tells them apart by view id and reads the
                // exhibitor from the tag.
                StandLocationClickListener slcl = new StandLocationClickListener(this);
                standLocationButton.setOnClickListener(slcl);
                setLocation.setOnClickListener(slcl);
                root.addView(row);
            }
        } else {
            root.setVisibility(View.GONE);
        }
        return displayList;
    }

    /**
     * Builds share text from templates with $(TITLE), $(NOTE) and $(LOCATION) placeholders. With
     * template "$(TITLE) $(LOCATION)", a talk named "Keynote" with no location and hall "A" gives
     * "Keynote A". An empty note replaces $(NOTE) with nothing. If no text results, for example
     * when item is of another type or the template is empty, no share chooser is shown.
     */
    protected void shareItemText(Category item) {
        if (item != null) {

            String lectureTemplate = EyeGuideCFApp.getInstance().getUiCustom().getValue("defaultLectureTemplate", "");
            String stringExposantForStatan = EyeGuideCFApp.getInstance().getUiCustom().getValue("defaultCompanyTemplate", "");

            String name = "";
            String note = "";
            String shareText = "";
            note = FavoritesDatabase.INSTANCE.getNote(item.getEntityType(), item.getEntityId());
            if (item instanceof Talk) {
                String lecture = lectureTemplate.replace("$(TITLE)", ((Talk) item).getName());
                String location = ((Talk) item).getLocation();
                // Talks without a location fall back to their hall.
                if (TextUtils.isEmpty(location)) {
                    location = ((Talk) item).getHall();
                }
                if (TextUtils.isEmpty(note)) {
                    shareText = lecture.replace("$(NOTE)", "");
                } else {
                    shareText = lecture.replace("$(NOTE)", note);
                }
                shareText = shareText.replace("$(LOCATION)", location);
            } else if (item instanceof Company) {
                if (TextUtils.isEmpty(note)) {
                    shareText = stringExposantForStatan.replace("$(NOTE)", "");
                } else {
                    shareText = stringExposantForStatan.replace("$(NOTE)", note);
                }
                shareText = shareText.replace("$(TITLE)", ((Company) item).getName());
                // A company's location is its hall and stand joined by one space.
                shareText = shareText.replace("$(LOCATION)", ((Company) item).getHall() + " " + ((Company) item).getStand());


            } else if (item instanceof Product) {
                name = ((Product) item).getName();
                shareText = name;
            } else if (item instanceof Brand) {
                name = ((Brand) item).getName();
                shareText = name;
            } else if (item instanceof Contact) {
                // share name + jobtitle
                shareText = ((Contact) item).getName() + "\n" + ((Contact) item).getJobTitle();
            }

            if (!TextUtils.isEmpty(shareText)) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_TEXT, shareText);
                intent.setType("text/plain");

                getActivity().startActivity(Intent.createChooser(intent, "Teilen..."));
            }

        }
    }

    /**
     * Needs favoriteButton to be set; the icon goes on the button's left side.
     */
    protected void setFavoriteIcon(int favorite) {
        int icon = AppUtils.getFavoriteIcon(favorite);
        favoriteButton.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
    }

    /**
     * Title and info text are filled asynchronously by TextLoadTask.
     */
    protected void loadItemInfo(Category item) {
        new TextLoadTask(this.titleView, this.infoLayout).execute(item);
    }

    protected void loadItemImages(Category item) {
        new DetailGalleryProvider(this).execute(item);
    }

}
