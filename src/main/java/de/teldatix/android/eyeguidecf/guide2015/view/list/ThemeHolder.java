/*
 * Fills a type 2 list row with the display title of a Theme; bind casts the entity to Theme, so
 * ListViewFactory must only pass entities it mapped to type 2.
 */
package de.teldatix.android.eyeguidecf.guide2015.view.list;

import android.view.View;
import android.widget.TextView;

import de.teldatix.android.eyeguidecf.eular2015.R;
import de.teldatix.android.eyeguidecf.guide2015.model.Entity;
import de.teldatix.android.eyeguidecf.guide2015.theme.Theme;
import de.teldatix.android.eyeguidecf.guide2015.view.ViewFinder;

public final class ThemeHolder extends ItemViewHolder {
    
    final TextView themeText;

    public ThemeHolder(View view) {
        super(view, 2);
        themeText = ViewFinder.findTextView(view, R.id.list_item_theme_text);
    }

    @Override
    public void bind(Entity entity) {
        themeText.setText(((Theme) entity).getDisplayTitle());
    }
}
