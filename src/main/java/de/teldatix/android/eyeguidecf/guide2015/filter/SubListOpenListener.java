/*
 * Opens the sub-theme list for the ThemeItem stored in the clicked row's tag. It switches the
 * dialog to its sublist page and puts the children on the reset button's tag so that reset can
 * clear them. It then lists those children in themeList, where each tap toggles one.
 */
package de.teldatix.android.eyeguidecf.guide2015.filter;

import android.view.View;

import de.teldatix.android.eyeguidecf.guide2015.sort.SectionedAdapter;

class SubListOpenListener implements View.OnClickListener
{
    final ThemeFilterDialog dialog;

    SubListOpenListener(final ThemeFilterDialog dialogInstance)
    {
        dialog = dialogInstance;
    }

    @Override
    public void onClick(final View view)
    {
        dialog.showState(ViewState.SUBLIST);
        dialog.resetButton.setTag(((ThemeItem) view.getTag()).getChildren());
        dialog.themeList.setAdapter(new SectionedAdapter(new ThemeAdapter(), 
                                                         ((ThemeItem) view.getTag()).getChildren(), 1));
        dialog.themeList.setOnItemClickListener(new ItemToggleListener(this));
    }
}
