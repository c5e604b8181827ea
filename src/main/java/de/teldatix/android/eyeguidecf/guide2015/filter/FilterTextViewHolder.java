/*
 * Binds a labelled text input row to a TextFilterItem and copies every edit back into that item,
 * so the item, not the view, holds the current filter text. The holder is passed to
 * findEditTextWithWatcher as the input's text watcher. It also installs a click listener that
 * moves focus to the input.
 */
package de.teldatix.android.eyeguidecf.guide2015.filter;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import de.teldatix.android.eyeguidecf.eular2015.R;
import de.teldatix.android.eyeguidecf.guide2015.model.Entity;
import de.teldatix.android.eyeguidecf.guide2015.view.ViewFinder;
import de.teldatix.android.eyeguidecf.guide2015.view.list.ItemViewHolder;

final class FilterTextViewHolder extends ItemViewHolder implements
        TextWatcher 
{
    final TextView titleView;
    final EditText inputView;
    
    /**
     * Null until bind runs; afterTextChanged skips updates while it is unset.
     */
    TextFilterItem item;

    public FilterTextViewHolder(final View itemView)
    {
        super(itemView, 1);
        
        titleView = ViewFinder.findTextView(itemView, R.id.list_item_filter_text_input_title);
        inputView = ViewFinder.findEditTextWithWatcher(itemView, R.id.list_item_filter_text_input_text, this);
        
        itemView.setOnClickListener(new FocusOnClickListener(this));
        
        item = null;
    }

    public TextFilterItem getItem()
    {
        return item;
    }
    
    @Override
    public void bind(final Entity entity)
    {
        // Assigned before setText so that the watcher callback fired by that call writes into the
        // newly bound item, not into a previously bound one.
        item = (TextFilterItem) entity;

        titleView.setText(item.getLabel());
        inputView.setText(item.getText());
    }

    @Override
    public void beforeTextChanged(final CharSequence s, final int start, 
                                  final int count, final int after)
    {
    }

    @Override
    public void onTextChanged(final CharSequence s, final int start, 
                              final int before, final int count)
    {
    }

    @Override
    public void afterTextChanged(final Editable s)
    {
        if (item != null)
        {
            item.setText(s.toString());
        }
    }
}
