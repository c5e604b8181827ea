/*
 * Shows a list of entities supplied by a ViewController and lets the user narrow it with typed
 * text and with a theme filter dialog. The controller is created in createContentView and started
 * in onResume. It either restores saved recovery data or reloads, then reports back through
 * onLoadStarted, onLoadFinished and onLoadFailed, where the adapter, empty text, hint and menu are
 * refreshed. Typed text reaches the controller through a FilterRunnable posted with a delay on the
 * handler, and the dialog returns its choice through onResult. saveState puts the recovery string
 * and scroll position into the tab bundle, and createContentView reads them back from the
 * arguments.
 */
package de.teldatix.android.eyeguidecf.guide2015.entitylist;

import android.app.Dialog;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import de.teldatix.android.eyeguidecf.EyeGuideCFApp;
import de.teldatix.android.eyeguidecf.Logger;
import de.teldatix.android.eyeguidecf.activities.BaseActivity;
import de.teldatix.android.eyeguidecf.eular2015.R;
import de.teldatix.android.eyeguidecf.fragments.BaseFragment;
import de.teldatix.android.eyeguidecf.guide2015.sort.SectionedAdapter;
import de.teldatix.android.eyeguidecf.guide2015.sort.SortOrder;
import de.teldatix.android.eyeguidecf.guide2015.sort.filter.FilterSet;
import de.teldatix.android.eyeguidecf.guide2015.model.Entity;
import de.teldatix.android.eyeguidecf.guide2015.filter.FilterResultListener;
import de.teldatix.android.eyeguidecf.guide2015.filter.ThemeFilterDialog;
import de.teldatix.android.eyeguidecf.guide2015.controller.ControllerCallback;
import de.teldatix.android.eyeguidecf.guide2015.controller.ViewController;
import de.teldatix.android.eyeguidecf.guide2015.controller.ViewControllerFactory;
import de.teldatix.android.eyeguidecf.guide2015.view.FilterActionHandler;
import de.teldatix.android.eyeguidecf.guide2015.view.FilterPreview;
import de.teldatix.android.eyeguidecf.guide2015.view.IndexableListView;
import de.teldatix.android.eyeguidecf.guide2015.view.ViewFinder;

public final class EntityListFragment extends BaseFragment implements
        TextWatcher, AdapterView.OnItemClickListener, TextView.OnEditorActionListener, FilterResultListener, ControllerCallback, FilterActionHandler {
    /**
     * Package-private so FilterRunnable can read the typed text.
     */
    EditText filterEdit;
    private TextView emptyView;
    private IndexableListView listView;
    private FilterPreview filterPreview;
    /**
     * Package-private so FilterRunnable can call setAlphaFilter. It is created in
     * createContentView, so every method that uses it needs the view to exist first.
     */
    ViewController presenter;
    private Handler handler;
    /**
     * Set before each setText done by code, so the following afterTextChanged skips scheduling a
     * search and clears the flag again.
     */
    private boolean ignoreNextChange;
    /**
     * Controller state read from the arguments. It stays non-null until the first load finishes or
     * fails, so onLoadFinished restores the text field and preview only once.
     */
    private String recoveryData;
    /**
     * A single instance, so removeCallbacks can cancel the delayed search that was posted earlier.
     */
    private final Runnable searchRunnable = new FilterRunnable(this);
    /**
     * Filter kept by onResetFilter while the controller's model is null. It is handed to the
     * dialog instead of the model until onResult clears it.
     */
    private FilterSet pendingItem;
    /**
     * Scroll state from the arguments, applied to the first non-empty result and then dropped.
     */
    private Parcelable listState;

    /**
     * From Honeycomb on, the activity's own invalidateOptionsMenu is used; before that, the
     * support ActivityCompat call is used, which needs the activity to be a BaseActivity.
     */
    private void refreshOptionsMenu() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            getActivity().invalidateOptionsMenu();
        } else {
            android.support.v4.app.ActivityCompat.invalidateOptionsMenu((BaseActivity) getActivity());
        }
    }

    /**
     * Both numeric orders share one title. Any other order gives -1, which onPrepareOptionsMenu
     * takes as a reason to hide the sort item.
     */
    private int sortTitleResource(SortOrder sortOrder) {
        int result;

        switch (sortOrder) {
            case S_ORDER_NUMERICS_FIRST:
            case S_ORDER_NUMERICS_LAST:
                result = R.string.sort_sorder;
                break;
            case LOCATION:
                result = R.string.sort_hall;
                break;
            default:
                result = -1;
        }

        return result;
    }

    /**
     * Needs at least one section and numItems / 2 >= 10 in integer division, so 20 items qualify
     * but 19 do not, because 19 / 2 is 9.
     */
    private boolean hasEnoughForFastScroll(SectionedAdapter adapter) {
        int numItems = adapter.getCount();
        return adapter.getSections() != null
                && adapter.getSections().length > 0 && (numItems / 2 >= 10);
    }

    @Override
    public void refreshContent() {

    }

    @Override
    protected boolean isCacheable() {
        return false;
    }

    @Override
    protected boolean isRootFragment() {
        return false;
    }

    /**
     * Saves under the keys createContentView reads back: "recoveryData" only when the controller
     * returns a non-empty string, so onResume falls back to a reload, and "listPos" always.
     */
    @Override
    public void saveState() {
        Bundle args = new Bundle();
        String recovery = presenter.saveState();

        if (!TextUtils.isEmpty(recovery)) {
            args.putString("recoveryData", recovery);
        }

        args.putParcelable("listPos", listView.onSaveInstanceState());

        navigator.saveTabBundle(newTab, args);
    }

    @Override
    public void onLoadStarted() {
        getActivity().showDialog(1);
    }

    @Override
    public void onLoadFinished() {
        resetState();

        if (null != recoveryData) {
            // Keeps the restored text from starting another delayed search through
            // afterTextChanged.
            ignoreNextChange = true;
            filterEdit
                    .setText(!TextUtils.isEmpty(presenter.getAlphaFilter()) ? presenter
                            .getAlphaFilter() : "");

            if (presenter.isFilterEnabled()) {
                filterPreview.bindFilter(presenter.getModel());
            }

            // Cleared so this restore step runs once per restored state.
            recoveryData = null;
        }

        filterPreview
                .setVisibility(presenter.isFilterEnabled() ? View.VISIBLE
                        : View.GONE);

        SectionedAdapter adapter = presenter.getResults();

        if (!adapter.isEmpty()) {
            listView.setAdapter(adapter);
            listView.setFastScrollEnabled(hasEnoughForFastScroll(adapter));


            // A saved scroll state takes priority over the controller's default position.
            if (listState != null) {
                listView.onRestoreInstanceState(listState);
                listState = null;
            } else {

                int defaultPos = presenter.getDefaultPosition();

                // The default position is used only when it lies within 0 to count - 1; for
                // example, 5 with 3 items is ignored.
                if (defaultPos >= 0 && defaultPos < adapter.getCount()) {
                    listView.setSelection(defaultPos);
                }
            }
        } else {
            // With no results the controller's empty text is shown, and the adapter is detached.
            emptyView.setText(presenter.getEmptyText());
            listView.setAdapter(null);
        }

        filterEdit.setHint(presenter.getHint());
        refreshOptionsMenu();
    }

    @Override
    public void prepareDialog(int id, Dialog dialog) {
        // Cancels a pending text search so it does not fire while the dialog is being set up.
        handler.removeCallbacks(searchRunnable);

        // A dialog that is shown again starts from the pending reset filter if there is one,
        // otherwise from the controller's current model.
        if (id == 19 && dialog instanceof ThemeFilterDialog) {
            ((ThemeFilterDialog) dialog).setup(presenter.getItemClass(), this,
                    pendingItem != null ? pendingItem : presenter
                    .getModel());
        } else {
            super.prepareDialog(id, dialog);
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        menu.setGroupVisible(R.id.fragment_entity_list_menu_group, true);
        MenuItem sortMenu = menu.findItem(R.id.fragment_entity_list_sort_menu);

        // The sort item is shown only when the controller offers more than one order and the
        // current order has a title. Before the controller exists, only the group is made visible.
        if (presenter != null) {
            if (presenter.getSortOrders() != null
                    && presenter.getSortOrders().length > 1) {
                int titleRes = sortTitleResource(presenter.getSortOrder());

                if (titleRes > 0) {
                    sortMenu.setVisible(true);
                    sortMenu.setTitle(titleRes);
                } else {
                    sortMenu.setVisible(false);
                }
            } else {
                sortMenu.setVisible(false);
            }
        }
    }

    @Override
    public void onResult(FilterSet filter) {
        // Applies the dialog's choice: any pending reset filter is dropped, and the field is
        // emptied without scheduling a search.
        pendingItem = null;
        resetState();
        filterPreview.bindFilter(filter);
        presenter.setModel(filter);
        ignoreNextChange = true;
        filterEdit.setText("");
    }

    @Override
    public void onLoadFailed(Exception e) {
        Logger.logExceptionFrom(EntityListFragment.class, e);

        // Cleared so a later onResume reloads instead of retrying the restore.
        if (null != recoveryData) {
            recoveryData = null;
        }

        listView.setAdapter(null);
    }

    @Override
    protected View createContentView(LayoutInflater aInflater, ViewGroup aContainer,
                                Bundle aSavedInstanceState) throws Exception {
        View result = aInflater.inflate(R.layout.fragment_entity_list,
                aContainer, false);
        emptyView = ViewFinder.findTextView(result,
                R.id.fragment_entity_list_empty);
        listView = (IndexableListView) result
                .findViewById(R.id.fragment_entity_list_listview);
        listView.setEmptyView(emptyView);
        listView.setOnItemClickListener(this);

        filterEdit = ViewFinder.findEditTextWithWatcher(result,
                R.id.fragment_entity_list_text_filter, this);
        filterEdit.setOnEditorActionListener(this);
        filterPreview = (FilterPreview) result
                .findViewById(R.id.fragment_entity_list_filter_preview);
        filterPreview.setFilterPreviewActionHandler(this);
        // The controller reports back through this fragment's ControllerCallback methods.
        presenter = ViewControllerFactory.getInstance().create(uri, this);
        handler = new Handler();
        ignoreNextChange = false;
        pendingItem = null;

        Bundle args = getArguments();

        // Reads the bundle written by saveState; without arguments both restore values are null.
        if (null != args) {
            if (args.containsKey("recoveryData")) {
                recoveryData = args.getString("recoveryData");
            }

            listState = args.getParcelable("listPos");
        } else {
            recoveryData = null;
            listState = null;
        }

        return result;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Either path delivers its results through onLoadStarted and onLoadFinished or
        // onLoadFailed.
        if (!TextUtils.isEmpty(recoveryData)) {
            presenter.restoreState(recoveryData);
        } else {
            presenter.reload();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;

        if (null != item
                && item.getItemId() == R.id.fragment_entity_list_sort_menu) {
            // The adapter is detached before the order changes, so old rows are not shown while
            // the controller reorders. Other menu items return false.
            listView.setAdapter(null);
            presenter.cycleSortOrder();
            result = true;
        }

        return result;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean result = false;

        // The search action applies the text filter right away
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            handler.removeCallbacks(searchRunnable);
            searchRunnable.run();
            result = true;
        }

        return result;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Assumes the list's adapter is a SectionedAdapter. A null URI from the controller makes
        // the click do nothing.
        Uri uri = presenter
                .toUri((Entity) ((SectionedAdapter) listView.getAdapter())
                        .getItem(position));

        if (null != uri) {
            // The second argument is true when the URI carries a non-empty value for the app's
            // persistent-id query parameter.
            navigator.startFragment(uri, !TextUtils.isEmpty(uri
                    .getQueryParameter(EyeGuideCFApp.getInstance().uriParamPersistentId)));
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        handler.removeCallbacks(searchRunnable);

        // Apply the text filter two seconds after the last change,
        // unless the change was made programmatically
        if (!ignoreNextChange) {
            handler.postDelayed(searchRunnable, 2000);
        } else {
            // A change made by code only consumes the flag, so only one change is skipped per
            // setting.
            ignoreNextChange = false;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void onPause() {
        // Loading is cancelled before the base class pauses.
        presenter.cancelLoading();
        super.onPause();
    }

    @Override
    public void onAddFilter(FilterSet filter) {
        // Dialog id 19 is handled by both createDialog and prepareDialog.
        getActivity().showDialog(19);
    }

    @Override
    public Dialog createDialog(int id) {
        Dialog result;

        if (id == 19) {
            // As in prepareDialog, a pending text search is cancelled, and the dialog starts from
            // the pending filter if one exists.
            handler.removeCallbacks(searchRunnable);
            result = new ThemeFilterDialog(getActivity(),
                    presenter.getItemClass(), this,
                    pendingItem != null ? pendingItem : presenter
                    .getModel());
        } else {
            result = super.createDialog(id);
        }

        return result;
    }

    @Override
    public void onResetFilter(FilterSet filter) {
        // Keeps the old filter for the next dialog while the controller runs without a model.
        pendingItem = filter;
        presenter.setModel((FilterSet) null);
    }
}
