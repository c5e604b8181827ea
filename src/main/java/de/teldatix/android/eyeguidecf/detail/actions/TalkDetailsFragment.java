/*
 * Detail screen for one talk, found by the persistent id in the fragment's URI. createContentView
 * resolves the talk, looks up and wires the views, and queues the inherited contentRunnable.
 * loadData fills the attachment, persons and companies fields from PublicDbDao, and showData reads
 * those fields, so loadData must run first. showData then fills in the sub-talks, the parent link,
 * the title, the attachment, the person and company rows, the HTML info, the date and the gallery.
 * Clicks on the favorite, date, attachment and info views all come back to onClick, while rows and
 * links get the small listener classes in this package.
 */
package de.teldatix.android.eyeguidecf.detail.actions;

import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import de.teldatix.android.eyeguidecf.EyeGuideCFApp;
import de.teldatix.android.eyeguidecf.Logger;
import de.teldatix.android.eyeguidecf.eular2015.R;
import de.teldatix.android.eyeguidecf.StorageManager;
import de.teldatix.android.eyeguidecf.data.PublicDbDao;
import de.teldatix.android.eyeguidecf.model.Attachment;
import de.teldatix.android.eyeguidecf.model.Company;
import de.teldatix.android.eyeguidecf.model.DeepLink;
import de.teldatix.android.eyeguidecf.model.Person;
import de.teldatix.android.eyeguidecf.model.Talk;
import de.teldatix.android.eyeguidecf.util.AppInitializer;
import de.teldatix.android.eyeguidecf.util.AppUris;
import de.teldatix.android.eyeguidecf.util.AppUtils;
import de.teldatix.android.eyeguidecf.util.CalendarHelper;
import de.teldatix.android.eyeguidecf.util.DetailRowBuilder;
import de.teldatix.android.eyeguidecf.views.EyeGuideCFGallery;
import de.teldatix.android.eyeguidecf.views.listeners.EmptyItemClickListener;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class TalkDetailsFragment
    extends AbstractDetailFragment
    implements View.OnClickListener {

    private View rootView;
    /**
     * Request code passed to startActivityForResult when the camera is launched for a picture
     * note.
     */
    private static final int REQUEST_CODE = 99;

    private Button attachmentButton;
    private Button parentTalkButton;
    private Button beginButton;
    private Button infoMoreButton;
    private View infoClickerView;
    private WebView infoWebView;
    /**
     * Set in createContentView and used by every later method, so those methods rely on the
     * persistent-id lookup having found a talk.
     */
    private Talk talk;
    private Attachment attachment;
    /**
     * Raw lists filled by loadData; each element is cast to Person or Company where it is read.
     */
    private List persons;
    private List companies;
    private LayoutInflater inflater;

    /**
     * Shows the "more" button and the tap overlay only when the talk has long info text; otherwise
     * both keep the GONE state set in createContentView. The favorite icon, item info and images
     * are refreshed in every case.
     */
    private void updateInfoControls() {
        if (talk.getInfoLang() != null && !talk.getInfoLang().isEmpty()) {
            infoMoreButton.setVisibility(View.VISIBLE);

            infoClickerView.setVisibility(View.VISIBLE);
            // Raises the overlay above its siblings in the same parent so taps reach it, and
            // through onClick they open the long info.
            infoClickerView.bringToFront();
        }
        setFavoriteIcon(talk.getFavoriteState());
        loadItemInfo(talk);
        loadItemImages(talk);
    }

    /**
     * Rebuilds the company section from the companies list set by loadData, which must not be null
     * here. The container is emptied first, so calling this again does not duplicate rows.
     */
    private void addCompanyRows(LayoutInflater inflater,
                                View rootView) {
        if (!companies.isEmpty()) {
            LinearLayout container =
                (LinearLayout) rootView.findViewById(
                    R.id.talk_details_company_container);
            container.removeAllViews();
            container.setVisibility(View.VISIBLE);
            for (int i = 0; i < companies.size(); i++) {
                Company company = (Company) companies.get(i);
                DetailRowBuilder builder =
                    new DetailRowBuilder(inflater, container, getResources());

                // Each company row shows a single text line, the company name, and the logo file
                // from StorageManager.
                builder.setLines(new String[] { company.getName() });
                builder.setImage(
                    StorageManager.INSTANCE.logoFile(company.getLogo()));

                View row = builder.build();
                row.setOnClickListener(
                    new TalkCompanyClickListener(this, company));
                container.addView(row);

            }
        }
    }

    /**
     * Adds a row per person; a header label is added the first time a
     * group key appears.
     */
    private void addPersonRows(LayoutInflater inflater,
                               View rootView) {
        // A null or empty persons list leaves the person container untouched.
        if (persons != null && !persons.isEmpty()) {
            LinearLayout container =
                (LinearLayout) rootView
                    .findViewById(R.id.talk_details_person_container);
            container.removeAllViews();
            container.setVisibility(View.VISIBLE);

            // Group keys that already have a header. The check covers the whole list, so a key
            // that shows up again later without being adjacent still gets no second header.
            List used = new ArrayList();
            for (int i = 0; i < persons.size(); i++) {
                Person p = (Person) persons.get(i);

                if (used.isEmpty() || !used.contains(p.getGroupKey())) {

                    used.add(p.getGroupKey());

                    // Converts 2 dp into pixels for the divider lines; on a display with density
                    // 1.5 this gives round(3.0) = 3 px.
                    int height =
                        Math.round(TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP, 2,
                            EyeGuideCFApp.getInstance().getDisplayMetrics()));
                    View topBorder = new View(rootView.getContext());
                    View bottomBorder = new View(rootView.getContext());
                    TextView label = new TextView(rootView.getContext());

                    label.setLayoutParams(new LinearLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                    LinearLayout.LayoutParams params =
                        new LinearLayout.LayoutParams(
                            LayoutParams.MATCH_PARENT, height);
                    topBorder.setLayoutParams(params);
                    bottomBorder.setLayoutParams(params);
                    topBorder.setBackgroundColor(getResources().getColor(
                        R.color.primary_color));
                    bottomBorder.setBackgroundColor(getResources().getColor(
                        R.color.primary_color));
                    label.setTextColor(getResources().getColor(
                        R.color.primary_color));
                    label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                    label.setTypeface(null, Typeface.BOLD);

                    // The header uses the group label only when the next person has the same key,
                    // and the raw key otherwise; for keys A, A, B the first header reads A's label
                    // and the second reads B's key.
                    if (persons.size() > i + 1
                        && ((Person) persons.get(i + 1)).getGroupKey().equals(
                            p.getGroupKey())) {
                        label.setText(p.getGroupLabel());
                    } else {
                        label.setText(p.getGroupKey());
                    }
                    container.addView(topBorder);
                    container.addView(label);
                    container.addView(bottomBorder);
                }

                DetailRowBuilder builder =
                    new DetailRowBuilder(inflater, container, getResources());
                builder.setNameParts(p.getFirstName(), p.getLastName(),
                    p.getTitle());

                // Uses the stored photo when there is a photo name and falls back to the bundled
                // person drawable otherwise.
                String pseudo = p.getPhotoName();
                if (!TextUtils.isEmpty(pseudo)) {
                    builder
                        .setImage(StorageManager.INSTANCE.personFile(pseudo));
                } else {
                    builder.setImageResource(R.drawable.person);
                }

                View row = builder.build();
                row.setOnClickListener(new PersonClickListener(this, p));
                container.addView(row);

            }
        }
    }

    /*
     * (non-Javadoc)
     * @see de.teldatix.android.eyeguidecf.detail.actions.AbstractDetailFragment#
     * usesTitleBar()
     */
    @Override
    protected boolean hasTitleBar() {
        // Returns true, so this screen has a title bar.
        return true;
    }

    @Override
    protected void loadData() {
        // Only queries the database and stores the results; no view is touched, so showData must
        // run afterwards to display them.
        attachment = PublicDbDao.INSTANCE.getAttachmentForTalk(talk);
        persons = PublicDbDao.INSTANCE.getTalkPersons(talk.getId());
        companies = PublicDbDao.INSTANCE.getCompaniesByTalk(talk.getId());
    }

    @Override
    protected void showData() {
        LinearLayout container =
            (LinearLayout) contentView
                .findViewById(R.id.talk_details_sub_talks_container);

        // Child talks whose parent is this talk are listed in the sub-talks container.
        List talks = PublicDbDao.INSTANCE.getTalksByParent(talk.getId());
        addSessionItems(container, talks);

        // A parent link is shown only when the parent id is neither empty nor "-1"; the parent is
        // then loaded by that id and its name is appended after the session label.
        if (!TextUtils.isEmpty(talk.getParentId())
            && !"-1".equalsIgnoreCase(talk.getParentId())) {
            Talk parent = PublicDbDao.INSTANCE.getTalkById(talk.getParentId());
            parentTalkButton.setText(getString(R.string.session_text) + " : "
                + parent.getName());
            parentTalkButton.setOnClickListener(new SessionLinkListener(this,
                parent));
            parentTalkButton.setVisibility(View.VISIBLE);
        } else {
            parentTalkButton.setVisibility(View.GONE);
        }

        // fromHtml strips markup and resolves entities in the name, so "A &amp; B" is shown as "A
        // & B" on both the favorite button and the title.
        String favoriteLabel = Html.fromHtml(talk.getName()).toString();
        favoriteButton.setText(favoriteLabel);
        setTitle(Html.fromHtml(talk.getName()).toString());
        updateInfoControls();

        if (attachment != null) {
            attachmentButton.setVisibility(View.VISIBLE);
            // Button text is the attachment name followed by its size, e.g. "Slides (120 KB)".
            attachmentButton.setText(attachment.getName() + " ("
                + attachment.getSize() + " KB)");
            File thumb =
                StorageManager.INSTANCE
                    .thumbnailFile(attachment.getThumbnail());
            // The thumbnail is drawn to the left of the text only when StorageManager returns a
            // file for it.
            if (thumb != null) {
                Drawable thumbDrawable =
                    Drawable.createFromPath(thumb.getAbsolutePath());
                attachmentButton
                    .setCompoundDrawablesWithIntrinsicBounds(thumbDrawable,
                        null, null, null);
            }
        } else {
            attachmentButton.setVisibility(View.GONE);
        }

        addPersonRows(inflater, rootView);
        addCompanyRows(inflater, rootView);

        // The client is set before any content is loaded, so links in the info HTML go through
        // TalkWebViewClient.
        infoWebView.setWebViewClient(new TalkWebViewClient(this));
        if (!TextUtils.isEmpty(talk.getInfo())) {
            String txt = talk.getInfo();

            // Info without a body tag is given one with zero margin and padding, so "<p>Hi</p>"
            // becomes "<body style="margin: 0; padding: 0;"><p>Hi</p>".
            if (!txt.contains("<body")) {

                // remove padding
                txt =
                    "<body style=\"margin: 0; padding: 0;\">" + txt;
            }

            View infoContainer =
                rootView.findViewById(R.id.talk_details_info_container);
            infoContainer.setVisibility(View.VISIBLE);
            infoWebView.loadDataWithBaseURL(getFileBaseUrl(), txt,
                "text/html", "UTF-8", null);

            highlightSearchTerm(infoWebView);

            // When a search term is set, appears in the long text and is missing from the short
            // info shown here, a toast says the hit is in the long text. Both checks are
            // case-sensitive.
            if (!TextUtils.isEmpty(talk.getInfoLang())
                && !TextUtils.isEmpty(searchTerm)) {
                if (!txt.contains(searchTerm)
                    && talk.getInfoLang().contains(searchTerm)) {
                    Toast.makeText(getActivity(),
                        getString(R.string.talk_search_result_in_long_text),
                        Toast.LENGTH_SHORT).show();
                }
            }
        }

        String beginStr =
            AppUtils.formatDateRangeStrings(talk.getBegin(),
                talk.getEnd());
        // The date button is made visible only when the formatted begin–end range is not empty.
        if (!TextUtils.isEmpty(beginStr)) {
            beginButton.setText(beginStr);
            beginButton.setVisibility(View.VISIBLE);
        }

        // Gallery item clicks go to an EmptyItemClickListener, and GalleryChangeListener shows or
        // hides the gallery container as its data changes.
        gallery.setLongClickable(true);
        gallery.setOnItemClickListener(new EmptyItemClickListener());
        gallery.setOnDataChangedListener(new GalleryChangeListener(this));
    }

    void openInfoLink() {
        // Builds the URI for the long info from the long text, the "UTF-8" encoding, the talk name
        // and the current search term, then slides that screen in from the left.
        Uri localUri =
            AppUris.localizedUri(talk.getInfoLang(), "UTF-8",
                talk.getName(), searchTerm);
        navigator.startFragmentFromLeft(localUri, false, false);
    }

    @Override
    protected boolean supportsStandaloneView() {
        // Returns true: this fragment supports standalone view.
        return true;
    }

    @Override
    protected View createContentView(
        LayoutInflater inflater,
        ViewGroup container,
        Bundle savedInstanceState) {

        // The inflated layout is kept both as the inherited contentView and as rootView, and the
        // inflater is kept for showData's row builders.
        contentView = inflater.inflate(R.layout.fragment_talk_details,
                container, false);
        this.inflater = inflater;
        rootView = contentView;

        // The talk's persistent id and the word to highlight both come from query parameters of
        // the fragment's URI, under names held by the app instance.
        String talkId =
            uri.getQueryParameter(EyeGuideCFApp.getInstance().uriParamPersistentId);
        searchTerm =
            uri.getQueryParameter(EyeGuideCFApp.getInstance().uriParamWordHighlight);
        talk = PublicDbDao.INSTANCE.getTalkByPersistentId(talkId);
        item = talk;
        // When no title was given, the talk's splash id is used as the title passed to
        // setPendingUrl.
        if (TextUtils.isEmpty(title)) {
            title = talk.getSplashId();
        }

        navigator.setPendingUrl(title, newTab);
        setUri(uri);

        // Failures in trackTalk are logged and not thrown, so view setup continues.
        if (!skipTracking) {
            try {
                AppInitializer.getInstance().trackTalk(talk);
            } catch (Exception e) {
                Logger.logException(e);
            }
        }

        favoriteButton =
            (Button) contentView.findViewById(R.id.talk_details_title);
        parentTalkButton =
            (Button) contentView.findViewById(R.id.talk_details_parent_talk);
        attachmentButton =
            (Button) contentView.findViewById(R.id.talk_details_extresbt);

        TableLayout layout =
            (TableLayout) contentView
                .findViewById(R.id.talk_details_stand_container);
        // The extra stand row is built only when addStandRows adds nothing and the talk has a
        // location. Its location button gets weight 1 and fills the row, the second button is
        // hidden with weight 0, and a click only shows the no-map toast.
        if (!addStandRows(layout, talk, inflater)
            && !TextUtils.isEmpty(talk.getLocation())) {
            TableRow standbtrow =
                (TableRow) inflater.inflate(
                    R.layout.row_detail_view_stand_link, null);
            Button showbt =
                (Button) standbtrow.findViewById(R.id.details_stand_location_bt);
            showbt.setVisibility(View.VISIBLE);
            showbt.setText(talk.getLocation());

            Button setbt =
                (Button) standbtrow.findViewById(R.id.details_set_location_bt);

            showbt.setLayoutParams(new TableRow.LayoutParams(
                TableRow.LayoutParams.MATCH_PARENT,
                TableRow.LayoutParams.WRAP_CONTENT, 1));
            setbt.setLayoutParams(new TableRow.LayoutParams(
                TableRow.LayoutParams.MATCH_PARENT,
                TableRow.LayoutParams.WRAP_CONTENT, 0f));
            setbt.setVisibility(View.GONE);

            showbt.setOnClickListener(new NoMapClickListener(this));
            layout.addView(standbtrow);
            layout.setVisibility(View.VISIBLE);
        }

        beginButton = (Button) contentView.findViewById(R.id.talk_details_begin);

        titleView = (TextView) contentView.findViewById(R.id.notes_view);
        infoLayout =
            (LinearLayout) contentView.findViewById(R.id.notes_container);
        gallery =
            (EyeGuideCFGallery) contentView
                .findViewById(R.id.picture_notes_gallery);
        galleryContainer =
            (LinearLayout) contentView
                .findViewById(R.id.picture_notes_container);

        infoWebView =
            (WebView) rootView.findViewById(R.id.talk_details_info);
        infoWebView.setOnClickListener(this);
        infoMoreButton =
            (Button) rootView.findViewById(R.id.talk_details_info_more);
        infoMoreButton.setVisibility(View.GONE);
        infoMoreButton.setOnClickListener(this);
        infoClickerView = rootView.findViewById(R.id.talk_details_info_clicker);
        infoClickerView.setVisibility(View.GONE);
        infoClickerView.setOnClickListener(this);

        favoriteButton.setOnClickListener(this);
        attachmentButton.setOnClickListener(this);
        beginButton.setOnClickListener(this);

        // Queues contentRunnable on this thread's message queue, so it runs after
        // createContentView has returned the view.
        new Handler().post(contentRunnable);

        return contentView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        // Each handled menu id leaves result true; any other id returns false so other handlers
        // can take the item.
        if (item.getItemId() == R.id.default_menu_add_note) {
            Uri add =
                AppUris.profileUri(talk.getId(),
                    EyeGuideCFApp.getInstance().uriHostTalks);
            navigator.startFragmentFromLeft(add, false, false);
        } else if (item.getItemId() == R.id.default_menu_share) {
            shareItemText(talk);
        } else if (item.getItemId() == R.id.default_menu_picture_note) {
            Intent cameraIntent =
                new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

            try {
                // The photo file is named "dbv_", the talk id, "_", the formatted current time and
                // ".jpg", e.g. dbv_42_<now>.jpg for talk 42.
                File photo =
                    StorageManager.INSTANCE.mediaFile(
                        "dbv_" + talk.getId() + "_"
                            + AppUtils.formatNow() + ".jpg", false);
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                    Uri.fromFile(photo));

                // The path is kept in the inherited filePath field before the camera starts. If
                // mediaFile throws, the exception is logged and the camera is not launched.
                filePath = photo.getAbsolutePath();
                startActivityForResult(cameraIntent, REQUEST_CODE);
            } catch (IOException e) {
                Logger.logException(e);
            }
        } else {
            result = false;
        }
        return result;
    }

    @Override
    public void onResume() {
        super.onResume();
        // linkUri is parsed into a DeepLink on each resume, and the result is passed to the
        // navigator.
        deepLink = DeepLink.parse(linkUri, false);
        navigator.onDeepLink(deepLink);
    }

    @Override
    public void onClick(View v) {
        if (v.equals(favoriteButton)) {
            // Favorite state cycles through 0, 1 and 2: a state of 2 becomes (2 + 1) % 3 = 0.
            int nextState = (talk.getFavoriteState() + 1) % 3;
            talk.setFavoriteState(nextState);
            setFavoriteIcon(nextState);
            navigator.onLeftFragmentVisible();
        } else if (v.equals(beginButton)) {
            CalendarHelper.addToCalendar(getActivity(), talk);
        } else if (v.equals(attachmentButton)) {
            // The attachment URL is passed to activity dialog 13 under the "uri" key, and only
            // when loadData found an attachment.
            if (attachment != null) {
                String uri = attachment.getUrl();
                Bundle bundle = new Bundle();
                bundle.putString("uri", uri);
                getActivity().showDialog(13, bundle);
            }
        } else if (v.equals(infoMoreButton) || v.equals(infoClickerView)) {
            // Checks the same condition as updateInfoControls, so the long info opens only when it
            // exists.
            if (talk.getInfoLang() != null && !talk.getInfoLang().isEmpty()) {
                openInfoLink();
            }
        }
    }
}
