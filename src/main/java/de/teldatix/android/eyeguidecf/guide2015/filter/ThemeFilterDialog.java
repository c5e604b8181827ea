/*
 * Runs a filter dialog that moves between a progress page, a main page of theme rows and text
 * inputs, and a sublist page of sub-themes, then reports the chosen filter to a listener. onStart
 * shows the progress page and starts a ThemeLoadTask with this dialog; rows reach mainLayout
 * through addThemeRow and addFilterInput. Tapping a theme row opens its children in themeList via
 * SubListOpenListener, and OK there returns to the main page, where every stored row is refreshed.
 * OK on the main page dismisses the dialog and passes collectSelection's result to the listener.
 */
package de.teldatix.android.eyeguidecf.guide2015.filter;

import android.app.Dialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;

import de.teldatix.android.eyeguidecf.EyeGuideCFApp;
import de.teldatix.android.eyeguidecf.eular2015.R;
import de.teldatix.android.eyeguidecf.guide2015.sort.filter.FilterSet;
import de.teldatix.android.eyeguidecf.guide2015.model.ColumnCondition;
import de.teldatix.android.eyeguidecf.guide2015.model.CompareType;
import de.teldatix.android.eyeguidecf.guide2015.view.IndexableListView;
import de.teldatix.android.eyeguidecf.guide2015.view.ViewFinder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class ThemeFilterDialog extends Dialog implements
        View.OnClickListener
{
    Class entityClass;
    /**
     * Reset to a fresh, empty FilterSet by setup; the caller's set is kept in initialSelection
     * instead.
     */
    FilterSet selection;
    /**
     * Excludes of initialSelection, or null when no initial selection was given.
     */
    List initialList;
    
    FilterResultListener resultListener;
    FilterSet initialSelection;
    /**
     * Current page; onClick reads it to decide what OK does.
     */
    ViewState state;

    View progressPage;

    View mainPage;
    LinearLayout mainLayout;

    View sublistPage;
    IndexableListView themeList;

    View buttonsPage;

    Button okButton;
    Button cancelButton;
    Button resetButton;

    /**
     * ThemeItem list that collectSelection iterates; it must be non-null before OK is pressed on
     * the main page.
     */
    ArrayList topicItems;
    /**
     * Holders of the rows added by addThemeRow, refreshed each time the main page is shown.
     */
    ArrayList themeRows;

    /**
     * Their texts become the PLZ and city column conditions; both must be set before
     * collectSelection runs.
     */
    FilterTextViewHolder firmFilter;
    FilterTextViewHolder cityFilter;

    public ThemeFilterDialog(final Context context, final Class entityClass,
                             final FilterResultListener resultListener, final FilterSet selection)
    {
        super(context);

        setup(entityClass, resultListener, selection);
    }

    /**
     * Maps a state to its page view; a state not listed yields null.
     */
    private View pageFor(final ViewState state)
    {
        final View selected;

        switch (state)
        {
            case PROGRESS:
                selected = progressPage;
                break;
            case MAIN:
                selected = mainPage;
                break;
            case SUBLIST:
                selected = sublistPage;
                break;
            default:
                selected = null;
                break;
        }

        return selected;
    }

    /**
     * Inflates a text input row and binds it through the adapter to a new TextFilterItem carrying
     * label and value, then appends it and a divider to mainLayout. The cast relies on the adapter
     * returning a FilterTextViewHolder for that item.
     */
    final FilterTextViewHolder addFilterInput(final ThemeAdapter adapter, final LayoutInflater inflater, 
                                              final String label, final String value)
    {
        final View view;
        final FilterTextViewHolder holder;
        
        view = inflater.inflate(R.layout.list_item_filter_text_input, null);

        holder = (FilterTextViewHolder) adapter.getView(new TextFilterItem(label, value), view);
        
        applyItemBackground(view);

        mainLayout.addView(view);
        addDivider(inflater);
        return holder;
    }

    /**
     * Gives a row the theme's selectableItemBackground: from Honeycomb on, the attribute is
     * resolved to a resource id; older platforms read the drawable from a styled-attribute array.
     */
    @SuppressWarnings("deprecation")
    private void applyItemBackground(final View view)
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
        {
            TypedValue outValue;

            outValue = new TypedValue();

            EyeGuideCFApp.getInstance().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue,
                    true);
            
            view.setBackgroundResource(outValue.resourceId);
        }
        else
        {
            final int[] attributes;
            final TypedArray array;

            attributes = new int[]
            { android.R.attr.selectableItemBackground };

            array = EyeGuideCFApp.getInstance().getTheme().obtainStyledAttributes(attributes);

            final Drawable background = array.getDrawable(0);

            // Recycled only after the drawable has been taken out, since the array must not be
            // read once recycled.
            array.recycle();

            view.setBackgroundDrawable(background);
        }
    }

    private void addDivider(final LayoutInflater inflater)
    {
        final View view;

        view = inflater.inflate(R.layout.list_item_divider, null);
        mainLayout.addView(view);
    }

    /**
     * The item goes into the view's tag for SubListOpenListener to read, and the holder is kept in
     * themeRows so that later returns to the main page refresh it.
     */
    void addThemeRow(final ThemeAdapter adapter, final LayoutInflater inflater, final ThemeItem item)
    {
        final View view;
        final ThemeInfoViewHolder holder;

        view = inflater.inflate(R.layout.list_item_theme_info, null);

        view.setTag(item);
        view.setOnClickListener(new SubListOpenListener(this));

        holder = (ThemeInfoViewHolder) adapter.getView(item, view);

        themeRows.add(holder);
        applyItemBackground(view);
        mainLayout.addView(view);
        addDivider(inflater);
    }

    /**
     * The switch hides the other pages and sets up the buttons; afterwards the page for the new
     * state is shown. From Honeycomb on, that page starts transparent and fades in over 500 ms,
     * except the progress page, which appears at once.
     */
    final void showState(final ViewState newState)
    {
        final View current = pageFor(newState);

        state = newState;

        switch (newState)
        {
            case PROGRESS:
                mainPage.setVisibility(View.GONE);
                buttonsPage.setVisibility(View.GONE);
                sublistPage.setVisibility(View.GONE);
                break;

            case MAIN:
                // onCreate builds the dialog non-cancelable; only reaching the main page allows it
                // to be cancelled.
                setCancelable(true);
                sublistPage.setVisibility(View.GONE);
                buttonsPage.setVisibility(View.VISIBLE);
                progressPage.setVisibility(View.GONE);
                
                // Runs on every return to the main page, including returns from a sublist whose
                // child selections may have been toggled.
                for(ThemeInfoViewHolder row : (ArrayList<ThemeInfoViewHolder>) themeRows)
                {
                    row.refresh();
                }
                
                cancelButton.setVisibility(View.VISIBLE);
                cancelButton.setText(EyeGuideCFApp.getInstance().getString(R.string.cancel_text));
                okButton.setText(EyeGuideCFApp.getInstance().getString(R.string.ok_text));
                
                // Detaches the sublist adapter; SubListOpenListener sets a new one each time a
                // theme row is opened.
                themeList.setAdapter(null);
                break;

            case SUBLIST:
                mainPage.setVisibility(View.GONE);
                buttonsPage.setVisibility(View.VISIBLE);
                progressPage.setVisibility(View.GONE);
                
                // In the sublist only OK remains, relabelled as back, and onClick then leads back
                // to the main page.
                cancelButton.setVisibility(View.GONE);
                okButton.setText(EyeGuideCFApp.getInstance().getString(R.string.back_text));
                break;
        }

        if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) || (state == ViewState.PROGRESS))
        {
            current.setVisibility(View.VISIBLE);
        }
        else
        {
            current.setVisibility(View.VISIBLE);
            current.setAlpha(0f);
            current.animate().setDuration(500).alpha(1f);
        }
    }

    /**
     * Fills a Point with the default display's size in pixels, using the window manager of the
     * application context.
     */
    Point getScreenSize()
    {
        Point point;
        WindowManager manager;
        final Context context;

        point = new Point();
        context = EyeGuideCFApp.getInstance();
        
        manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        manager.getDefaultDisplay().getSize(point);

        return point;
    }

    /**
     * Called by the constructor. It keeps the caller's selection only as initialSelection and
     * derives initialList from that selection's excludes, while selection starts empty.
     */
    public void setup(final Class entityClass, final FilterResultListener listener, final FilterSet selection)
    {
        this.entityClass = entityClass;
        this.selection = new FilterSet();

        resultListener = listener;
        initialSelection = selection;
        
        initialList = ((initialSelection != null) ? initialSelection.getExcludes() : null);
    }

    /**
     * Builds a new FilterSet from the current UI state: each theme with at least one selected code
     * is added under its code, and non-empty text inputs become column conditions.
     */
    public FilterSet collectSelection()
    {
        final FilterSet result = new FilterSet();
        
        for(ThemeItem theme : (ArrayList<ThemeItem>) topicItems)
        {
            final List selected;
            
            selected = theme.getSelectedCodes();
            
            if( (selected != null) && (selected.size() > 0) )
            {
                result.putTheme(theme.getCode(), selected);
            }
        }
        
        // Example: firm input "80" adds, under the plz label, a FIRMEN.PLZ condition with value
        // "80" and CompareType.PRAFIX; a null or empty text adds nothing.
        if( !TextUtils.isEmpty(firmFilter.getItem().text) )
        {
            result.addColFilter(R.string.plz_text, new ColumnCondition("FIRMEN", "PLZ", firmFilter.getItem().text, CompareType.PRAFIX));
        }

        if( !TextUtils.isEmpty(cityFilter.getItem().text) )
        {
            // City text becomes a FIRMEN.STADT condition compared with CompareType.INNER.
            result.addColFilter(R.string.city_text,new ColumnCondition("FIRMEN", "STADT", cityFilter.getItem().text, CompareType.INNER));
        }
        
        return result;
    }

    @SuppressWarnings("rawtypes")
    @Override
    public void onClick(final View source)
    {
        if (source.equals(okButton))
        {
            // In PROGRESS, OK does nothing. In MAIN it dismisses the dialog before notifying the
            // listener, and in SUBLIST it goes back to the main page.
            switch (state)
            {
                case MAIN:
                    dismiss();
                    if (resultListener != null)
                    {
                        resultListener.onResult(collectSelection());
                    }
                    break;

                case SUBLIST:
                    showState(ViewState.MAIN);
                    break;
            }
        }
        else if (source.equals(resetButton))
        {
            // Children of the theme whose sublist is open, placed on this tag by
            // SubListOpenListener; each is unselected and the sublist adapter redrawn.
            final ArrayList list = (ArrayList) resetButton.getTag();

            for (Iterator it = list.iterator(); it.hasNext();)
            {
                final ThemeItem theme = (ThemeItem) it.next();

                theme.selected = false;

                ((BaseAdapter) themeList.getAdapter()).notifyDataSetChanged();
            }
        }
        else if (source.equals(cancelButton))
        {
            // Closes the dialog without calling the result listener.
            cancel();
        }
    }

    /**
     * Inflates the layout, looks up each page and button, and wires OK, cancel and reset to this
     * dialog's onClick. The dialog starts non-cancelable and cannot be closed by a touch outside
     * it.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState)
    {
        LayoutInflater mInflater;
        View contentView;

        super.onCreate(savedInstanceState);

        mInflater = LayoutInflater.from(getContext());

        contentView = mInflater.inflate(R.layout.dialog_theme_filter, null);
        setContentView(contentView);

        progressPage = ViewFinder.findView(contentView, R.id.dialog_theme_filter_progress_page);

        mainPage = ViewFinder.findView(contentView, R.id.dialog_theme_filter_main_page);
        mainLayout = ViewFinder.findLinearLayout(contentView, R.id.dialog_theme_filter_main_page_layout);

        sublistPage = ViewFinder.findView(contentView, R.id.dialog_theme_filter_sublist_layout);
        themeList = (IndexableListView) ViewFinder.findView(contentView, R.id.dialog_theme_filter_sub_themes_list);
        resetButton = ViewFinder.findButtonWithClick(contentView, R.id.dialog_theme_filter_sublist_reset_button, this);

        buttonsPage = ViewFinder.findView(contentView, R.id.dialog_theme_filter_buttons);
        okButton = ViewFinder.findButtonWithClick(contentView, R.id.dialog_theme_filter_button_ok, this);
        cancelButton = ViewFinder.findButtonWithClick(contentView, R.id.dialog_theme_filter_button_cancel, this);

        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setTitle(EyeGuideCFApp.getInstance().getString(R.string.filter_text));

        getScreenSize();
    }


    /**
     * Each start shows the progress page and hands this dialog to a new ThemeLoadTask through the
     * application's executeTask.
     */
    @Override
    public void onStart()
    {
        super.onStart();

        showState(ViewState.PROGRESS);

        EyeGuideCFApp.getInstance().executeTask(new ThemeLoadTask(this), null);
    }
}
