/*
 * Entity holding a fixed label and editable text for one free-text filter; the label also serves
 * as its id, and it reports no parent.
 */
package de.teldatix.android.eyeguidecf.guide2015.filter;

import de.teldatix.android.eyeguidecf.guide2015.model.Entity;

final class TextFilterItem implements Entity
{
    final String label;
    /**
     * Rewritten by FilterTextViewHolder on each edit, and read when the dialog collects its
     * selection.
     */
    String text;

    public TextFilterItem(final String label, final String text)
    {
        this.label = label;
        this.text = text;
    }

    @Override
    public Entity getParent()
    {
        return null;
    }

    public void setText(final String text)
    {
        this.text = text;
    }

    public String getText()
    {
        return text;
    }

    @Override
    public String getUuid()
    {
        return label;
    }

    public String getLabel()
    {
        return label;
    }
}
