/*
 * Lets a tap anywhere on a text filter row give keyboard focus to that row's input field.
 */
package de.teldatix.android.eyeguidecf.guide2015.filter;

import android.view.View;

class FocusOnClickListener implements View.OnClickListener
{
    final FilterTextViewHolder holder;

    FocusOnClickListener(final FilterTextViewHolder holder)
    {
        this.holder = holder;
    }

    @Override
    public void onClick(final View v)
    {
        holder.inputView.requestFocus();
    }
}
