/*
 * Holds the child views of one inflated list row so that binding does not look them up again.
 * newView stores the holder as the row's tag, and the bind methods read it back. The type field
 * records what the row was last laid out as. Starting at INITIAL makes the first bind of either
 * kind run its full layout setup.
 */
package de.teldatix.android.eyeguidecf.adapter;

import android.graphics.Color;
import android.graphics.drawable.PaintDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import de.teldatix.android.eyeguidecf.eular2015.R;

final class ListItemHolder {
    public View root;
    public TextView infoTop;
    public TextView text;
    public ImageView leftBadge;
    public ImageView leftIcon;
    public TextView info;
    public ImageView rightIcon;
    public TextView separatorText;
    public CheckBox checkBox;
    public ViewGroup textContainer;
    public RowType type;
    public PaintDrawable whiteBackground;
    public PaintDrawable redBackground;

    /**
     * Builds its own solid white and red PaintDrawables, then resolves each child by id within
     * this row's root view.
     */
    public ListItemHolder(View root) {
        this.whiteBackground = new PaintDrawable(Color.WHITE);
        this.redBackground = new PaintDrawable(Color.RED);

        this.root = root;
        checkBox = (CheckBox) root.findViewById(R.id.generic_list_item_check_box);
        text = (TextView) root.findViewById(R.id.generic_list_item_text);
        info = (TextView) root.findViewById(R.id.generic_list_item_info);
        separatorText = (TextView) root.findViewById(R.id.generic_list_item_separator_text);
        leftBadge = (ImageView) root.findViewById(R.id.generic_list_item_left_badge_icon);
        leftIcon = (ImageView) root.findViewById(R.id.generic_list_item_left_icon);
        rightIcon = (ImageView) root.findViewById(R.id.generic_list_item_right_icon);
        infoTop = (TextView) root.findViewById(R.id.generic_list_item_info_top);
        textContainer = (ViewGroup) root.findViewById(R.id.generic_list_item_text_container);
        type = RowType.INITIAL;
    }
}
