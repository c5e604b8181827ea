/*
 * Product detail screen. createContentView reads the product id from the fragment URI or the id
 * argument, loads the product from the database, finds the views and builds the stand rows, note
 * info and images. showData then fills the picture, web and company buttons, the HTML info and the
 * downloadable resource. Taps on the web and resource buttons arrive in onClick, which either
 * shows a dialog built by createDialog or starts a ResourceDownloadTask. The exhibitor and
 * resource fields are shared with this package's listeners and tasks, so showData must run before
 * the resource button or the download dialog is used.
 */
package de.teldatix.android.eyeguidecf.detail.actions;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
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
import android.widget.TextView;

import de.teldatix.android.eyeguidecf.EyeGuideCFApp;
import de.teldatix.android.eyeguidecf.Logger;
import de.teldatix.android.eyeguidecf.eular2015.R;
import de.teldatix.android.eyeguidecf.StorageManager;
import de.teldatix.android.eyeguidecf.data.PublicDbDao;
import de.teldatix.android.eyeguidecf.model.Attachment;
import de.teldatix.android.eyeguidecf.model.Company;
import de.teldatix.android.eyeguidecf.model.Product;
import de.teldatix.android.eyeguidecf.util.AppInitializer;
import de.teldatix.android.eyeguidecf.util.AppUris;
import de.teldatix.android.eyeguidecf.util.AppUtils;
import de.teldatix.android.eyeguidecf.views.EyeGuideCFGallery;
import de.teldatix.android.eyeguidecf.views.listeners.EmptyItemClickListener;

import java.io.File;
import java.io.IOException;

public class ProductDetailsFragment extends CaptionedImageDetail implements View.OnClickListener {
    private String exhibitorId = "";
    Product exhibitor = null;
    private Button webButton = null;
    private Button companyButton = null;
    private LinearLayout infoContainer = null;
    private WebView productInfoView = null;
    private ImageView pictureView = null;
    private Button resourceButton;
    /**
     * Whether to remind before sharing. SaveSettingsTask sets it to the inverse of the dialog
     * checkbox and persists it under the remindShare key.
     */
    boolean remindShare = true;
    private final String remindShareKey = "remindShare";
    /**
     * Downloadable attachment of the product, looked up in showData. It is null when the product
     * has none, and the resource button is then hidden.
     */
    Attachment resource;

    /**
     * Labels the resource button with the name and formatted size, plus the downloaded suffix once
     * the attachment reports being downloaded. It runs again after each download task finishes so
     * the label shows the new state. Requires resource to be non-null.
     */
    final void updateTitle() {
        if (resource.isDownloaded()) {
            resourceButton.setText(resource.getName() + " (" + AppUtils.formatByteSize(resource.getSize())
                    + ")" + getString(R.string.downloaded));
        } else {
            resourceButton.setText(resource.getName() + " (" + AppUtils.formatByteSize(resource.getSize())
                    + ")");
        }
    }

    @Override
    protected boolean hasTitleBar() {
        return true;
    }

    /**
     * Skips loading when the product has no logo, which leaves the picture view unchanged.
     */
    private void loadProductPicture() {
        if (!TextUtils.isEmpty(exhibitor.getLogo())) {
            File docLogo = StorageManager.INSTANCE.productFile(exhibitor.getLogo());
            loadImage(pictureView, docLogo);
        }
    }

    @Override
    protected void loadData() {
        // nop
    }

    @Override
    protected void showData() {
        String ptxt;
        // set the image
        loadProductPicture();

        // set web button
        ptxt = exhibitor.getWeb();
        // An empty web address hides the button rather than showing a blank label.
        if (!TextUtils.isEmpty(ptxt)) {
            webButton.setVisibility(View.VISIBLE);
            webButton.setText(ptxt);
            webButton.setOnClickListener(this);
        } else {
            webButton.setVisibility(View.GONE);
        }

        // Looks up the company by the product's firm id. A missing company hides the button, and
        // an unnamed one falls back to the generic company label.
        Company exCompany = PublicDbDao.INSTANCE.getCompanyById(exhibitor.getFirmaId());
        if (exCompany == null) {
            companyButton.setVisibility(View.GONE);
        } else {
            companyButton.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(exCompany.getName())) {
                companyButton.setText(exCompany.getName());
            } else {
                companyButton.setText(getString(R.string.company_text));
            }
            companyButton.setOnClickListener(new CompanyClickListener(this, exCompany));
        }

        // set product info
        if (!TextUtils.isEmpty(exhibitor.getInfo())) {
            // The container is only made visible here; without info text its visibility is left as
            // the layout set it.
            infoContainer.setVisibility(View.VISIBLE);
            ptxt = exhibitor.getInfo();
            // Text without a body tag gets one with zero margin and padding prepended, so a
            // fragment such as "<p>Hi</p>" renders flush with the container edges.
            if (!ptxt.contains("<body")) {
                ptxt = "<body style=\"margin: 0; padding: 0;\">" + ptxt;
            }
            // Loaded with the file base URL so relative references in the HTML resolve against
            // local files; link taps are then routed by DetailsWebViewClient.
            productInfoView.loadDataWithBaseURL(getFileBaseUrl(), ptxt, "text/html", "UTF-8", null);
            highlightSearchTerm(productInfoView);
            productInfoView.setWebViewClient(new DetailsWebViewClient(this));
        }

        addCaptionedImages();
        resource = PublicDbDao.INSTANCE.getRessourceFor(exhibitor);
        if (resource != null) {
            resourceButton.setVisibility(View.VISIBLE);
            resourceButton.setOnClickListener(this);
            updateTitle();
            File docLogo = StorageManager.INSTANCE.thumbnailFile(resource.getThumbnail());
            Drawable d1 = getResources().getDrawable(R.drawable.button_web_image);
            BitmapDrawable d2 = null;
            if (docLogo != null) {
                // Purgeable, input-shareable decoding lets the system reclaim the thumbnail's
                // pixel memory; dithering is turned off.
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inInputShareable = true;
                options.inPurgeable = true;
                options.inDither = false;
                Bitmap bmp = BitmapFactory.decodeFile(docLogo.getAbsolutePath(), options);
                d2 = new BitmapDrawable(bmp);
            }
            // Puts the web icon on the left and the decoded thumbnail on the right, or nothing on
            // the right when no thumbnail file was returned.
            resourceButton.setCompoundDrawablesWithIntrinsicBounds(d1, null, d2, null);
        } else {
            resourceButton.setVisibility(View.GONE);
        }
    }

    /**
     * Supplies the raw picture path and caption strings for the captioned-image base. Image files
     * are resolved in the product storage folder.
     */
    @Override
    String getImagePaths() {
        return exhibitor.getPictures();
    }

    @Override
    String getImageCaptions() {
        return exhibitor.getPictureTexts();
    }

    @Override
    File getImageFile(String path) {
        return StorageManager.INSTANCE.productFile(path);
    }

    /**
     * Builds the dialogs this screen shows, by id; any other id returns null.
     */
    @Override
    public Dialog createDialog(int id) {
        Dialog dialog = null;
        AlertDialog.Builder builder = null;
        switch (id) {
            // Settings dialog. OK stores the inverse of the checkbox as remindShare and then
            // shares the product notes; cancel only dismisses.
            case 12:
                View checkboxLayout = getActivity().getLayoutInflater().inflate(
                        R.layout.dialog_save_settings, null);
                final CheckBox saveSettingsCheckbox = (CheckBox) checkboxLayout
                        .findViewById(R.id.save_settings_checkbox);
                builder = new AlertDialog.Builder(getActivity());
                builder.setView(checkboxLayout).setPositiveButton("OK",
                        new SaveSettingsClickListener(this, saveSettingsCheckbox))
                        .setNegativeButton(R.string.cancel_text, new CancelDialogListener(this));
                dialog = builder.create();
                break;
            // Shown when no activity can open the downloaded PDF. Its only button dismisses it,
            // and it can also be cancelled with back.
            case 19:
                builder = new AlertDialog.Builder(getActivity());
                builder.setPositiveButton(getString(R.string.quit_text), new QuitDialogListener(this));
                builder.setCancelable(true);
                builder.setMessage(getString(R.string.app_not_found));
                dialog = builder.create();
                break;
            // Download confirmation, shown from onClick when no downloadResource preference is
            // stored. It reuses the save-settings layout with a never-ask checkbox and a message
            // ending in the resource URL, so resource must already be set.
            case 20:
                View confirmView = getActivity().getLayoutInflater().inflate(R.layout.dialog_save_settings,
                        null);
                final CheckBox confirmDownloadCheckBox = (CheckBox) confirmView
                        .findViewById(R.id.save_settings_checkbox);
                confirmDownloadCheckBox.setText(R.string.never_ask_again);
                confirmDownloadCheckBox.setChecked(false);
                TextView confirmTextView = (TextView) confirmView
                        .findViewById(R.id.save_settings_message);
                confirmTextView.setText(getString(R.string.confirm_download_file) + "\n"
                        + resource.getUrl());
                builder = new AlertDialog.Builder(getActivity());
                builder.setView(confirmView)
                        .setPositiveButton(R.string.yes_text, new ConfirmDownloadListener(this, confirmDownloadCheckBox))
                        .setNegativeButton(R.string.no_text, new DeclineDownloadListener(this));
                dialog = builder.create();
                break;
        }
        return dialog;
    }

    /**
     * Inflates the layout and resolves the product before any view is wired, because the title,
     * stand rows and notes all read from it.
     */
    @Override
    protected View createContentView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        focusedView = inflater.inflate(R.layout.fragment_products_details,
                container, false);
        Bundle extras = getArguments();

        // use the parameters from the extras
        if (uri != null) {
            // A URI takes precedence over the arguments and also supplies the search term to
            // highlight. For example, a URI whose persistent-id parameter is 42 loads product 42.
            exhibitorId = uri.getQueryParameter(EyeGuideCFApp.getInstance().uriParamPersistentId);
            searchTerm = uri.getQueryParameter(EyeGuideCFApp.getInstance().uriParamWordHighlight);
        } else if (extras.containsKey("id")) {
            exhibitorId = extras.getString("id");
        } else {
            exhibitorId = "";
        }

        // Reached with an empty id when neither a URI nor an id argument was supplied; without a
        // product the screen cannot be built, so creation fails.
        if ("".equals(exhibitorId)) {
            // sneakyThrow raises the checked Exception without a throws clause. The leading throw
            // only satisfies the compiler, since the call never returns.
            throw ProductDetailsFragment.<RuntimeException>sneakyThrow(new Exception("Missing exhibitor id"));
        }

        exhibitor = PublicDbDao.INSTANCE.getProductByPersistentId(exhibitorId);
        item = exhibitor;
        // Registration failures are logged and ignored so the screen still opens.
        try {
            AppInitializer.getInstance().registerItem(exhibitor);
        } catch (Exception ex) {
            Logger.logException(ex);
        }

        TableLayout exhibStandTable = (TableLayout) focusedView
                .findViewById(R.id.product_details_stand_container);
        addStandRows(exhibStandTable, exhibitor, inflater);

        webButton = (Button) focusedView.findViewById(R.id.product_details_webbt);
        webButton.setVisibility(View.GONE);
        companyButton = (Button) focusedView.findViewById(R.id.product_details_companybt);
        productInfoView = (WebView) focusedView.findViewById(R.id.product_details_productinfo);
        pictureView = (ImageView) focusedView.findViewById(R.id.product_details_productpicture_iv);
        resourceButton = (Button) focusedView.findViewById(R.id.product_details_extresbt);

        infoContainer = (LinearLayout) focusedView
                .findViewById(R.id.product_details_info_container);

        captionContainer = (LinearLayout) focusedView.findViewById(R.id.product_logo_container);
        favoriteButton = (Button) focusedView.findViewById(R.id.product_details_title);
        favoriteButton.setText(exhibitor.getDisplayName());
        favoriteButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

        titleView = (TextView) focusedView.findViewById(R.id.notes_view);
        infoLayout = (LinearLayout) focusedView.findViewById(R.id.notes_container);
        galleryContainer = (LinearLayout) focusedView.findViewById(R.id.picture_notes_container);
        gallery = (EyeGuideCFGallery) focusedView.findViewById(R.id.picture_notes_gallery);
        gallery.setLongClickable(true);
        // Gallery taps do nothing; the data-changed listener shows or hides the gallery container
        // based on the adapter's item count.
        gallery.setOnItemClickListener(new EmptyItemClickListener());
        gallery.setOnDataChangedListener(new GalleryDataChangedListener(this));

        loadItemInfo(exhibitor);
        loadItemImages(exhibitor);

        Handler handler = new Handler();
        handler.post(hideKeyboardAction);

        return focusedView;
    }

    @Override
    public void refreshContent() {
        // Reloads notes and images for the same product after the base refresh; the product itself
        // is not fetched again.
        super.refreshContent();
        loadItemInfo(exhibitor);
        loadItemImages(exhibitor);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        boolean handled = false;

        // Opens the profile URI for this product under the products host, in the left pane.
        if (item.getItemId() == R.id.default_menu_add_note) {
            navigator.startFragmentFromLeft(AppUris.profileUri(exhibitor.getPersistentId(), EyeGuideCFApp
                    .getInstance().uriHostProducts), false, false);
            handled = true;
        } else if (item.getItemId() == R.id.default_menu_share) {
            shareItemText(exhibitor);
            handled = true;
        } else if (item.getItemId() == R.id.default_menu_picture_note) {
            Intent intent = new Intent(
                    android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
            try {
                String idstr = exhibitor.getId();
                // The file name combines the product id and the current time; for example, id 17
                // gives dbp_17_ followed by the formatted time and .jpg. The absolute path is
                // saved in filePath before the camera starts with request code 99.
                String fileName = "dbp_"
                        + idstr + "_" + AppUtils.formatNow() + ".jpg";
                File mf = StorageManager.INSTANCE.mediaFile(fileName, false);
                intent.putExtra(MediaStore.EXTRA_OUTPUT,
                        Uri.fromFile(mf));
                filePath = mf.getAbsolutePath();
                startActivityForResult(intent, 99);
            } catch (IOException e) {
                Logger.logException(e);
            }
            handled = true;
        }

        return handled;
    }

    @Override
    public void onClick(View v) {
        // The web address is passed to dialog 13 under the uri key rather than opened directly.
        if (v.equals(webButton)) {
            final String url = exhibitor.getWeb();
            Bundle params = new Bundle();
            params.putString("uri", url);
            getActivity().showDialog(13, params);
        } else if (v.equals(resourceButton)) {
            if (resource != null) {
                // The task finds the existing file, skips the network and just opens it.
                if (resource.isDownloaded()) {
                    // file was downloaded already, so just show it
                    ResourceDownloadTask downloadTask = new ResourceDownloadTask(this);
                    downloadTask.execute(new Attachment[]{resource});
                } else {
                    String confirmDownload = EyeGuideCFApp.getInstance().getPreference(
                            "downloadResource");
                    // No stored preference means the user has not opted out of confirmation, so
                    // dialog 20 asks first; any non-empty value starts the download straight away.
                    if (TextUtils.isEmpty(confirmDownload)) {
                        getActivity().showDialog(20);
                        // confirmation of download is required
                    } else {
                        // everything is set up to open the pdf - so directly
                        // start the download
                        ResourceDownloadTask downloadTask = new ResourceDownloadTask(this);
                        downloadTask.execute(new Attachment[]{resource});
                    }
                }
            }
        }
    }

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original Throwable is thrown as is.
        // Inferring T as RuntimeException lets callers avoid a throws clause.
        throw (T) thrown;
    }

}
