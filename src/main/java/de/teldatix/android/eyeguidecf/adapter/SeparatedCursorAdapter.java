/*
 * Binds one cursor, or several cursors merged under title rows, into a list whose rows share one
 * layout and switch between an entry look and a separator look. The array constructor puts a
 * one-row separator cursor before each data cursor and merges them. bindView then tells the two
 * kinds apart by the separator_title column. Entry rows are filled through overridable hooks for
 * titles, info text, icons and colors, whose defaults return empty text, -1, null or fixed colors.
 * getView applies the highlight after the normal bind.
 */
package de.teldatix.android.eyeguidecf.adapter;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.MergeCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.provider.BaseColumns;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.teldatix.android.eyeguidecf.EyeGuideCFApp;
import de.teldatix.android.eyeguidecf.eular2015.R;
import de.teldatix.android.eyeguidecf.util.AppUtils;

public abstract class SeparatedCursorAdapter extends StableIdCursorAdapter {
    private Cursor mergedCursor;
    protected Context context;
    protected final LayoutInflater inflater;
    private Cursor[] cursors;
    private ListMode mode;
    /**
     * Row sizes in dp, converted to pixels with the app's display metrics at bind time.
     */
    private static float entityMinHeight = 80;
    private static float entityPadding = 10;
    private static float separatorPadding = 5;
    /**
     * -1 matches no position, so no row is highlighted until setHighlightedPosition is called.
     */
    private int highlightedPosition = -1;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // super.getView binds the row first, and that bind clears an entry's background, so the
        // highlight color set afterwards stays visible.
        View view = super.getView(position, convertView, parent);
        if (position == highlightedPosition) {
            view.setBackgroundColor(context.getResources().getColor(R.color.primary_color));
        }
        return view;
    }

    public void setHighlightedPosition(int highlightedPosition) {
        this.highlightedPosition = highlightedPosition;
    }

    public SeparatedCursorAdapter(Context context, Cursor[] cursors, String[] separators) {
        // super must run first and needs a cursor, so it gets an empty MatrixCursor with only an
        // _id column. That cursor is closed below once the real cursors are known.
        super(context, new MatrixCursor(new String[]{BaseColumns._ID}));
        try {
            // Separators must match cursors one to one even for a single cursor, where the
            // separator title is then not shown.
            if (cursors == null || cursors.length == 0 || separators == null || separators.length != cursors.length) {
                throw new Exception("Invalid data. Neither cursors nor separators can be null, or different in length");
            }
            this.context = context;
            getCursor().close();

            if (cursors.length > 1) {
                //Create cursor for separators
                this.cursors = new Cursor[cursors.length * 2];
                int i = 0;
                for (int j = 0; j < this.cursors.length; j += 2) {
                    MatrixCursor separatorCursor = new MatrixCursor(new String[]{BaseColumns._ID, "separator_title"});
                    separatorCursor.addRow(new String[]{"1", separators[i]});
                    this.cursors[j] = separatorCursor;
                    this.cursors[j + 1] = cursors[i];
                    i++;
                }
                mergedCursor = new MergeCursor(this.cursors);
                changeCursor(mergedCursor);
                mode = ListMode.COMBOLIST;
            } else {
                this.cursors = new Cursor[1];
                this.cursors[0] = cursors[0];
                mergedCursor = null;
                changeCursor(this.cursors[0]);
                mode = ListMode.STANDARD;
            }
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        } catch (Exception e) {
            // Rethrows the checked exception unchecked. Because the throw ends the catch path, the
            // final inflater counts as assigned.
            throw sneakyThrow(e);
        }
    }

    public SeparatedCursorAdapter(Context context, Cursor cursor) {
        super(context, cursor);
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mode = ListMode.STANDARD;
    }

    private void showImageResource(int Id, ImageView imageView) {
        // getIconScale returns 1 here; subclasses can override it to enlarge or shrink icons.
        showImageResource(Id, imageView, getIconScale());
    }

    /**
     * An Id of -1 hides the view. Otherwise the resource is decoded at its raw pixel size with
     * inScaled off and multiplied by scale. The ImageView's RelativeLayout params are then sized
     * to match, so a 48 by 32 bitmap at scale 1.5 becomes 72 by 48.
     */
    private void showImageResource(int Id, ImageView imageView, float scale) {
        if (Id != -1) {
            if (imageView.getVisibility() != View.VISIBLE) {
                imageView.setVisibility(View.VISIBLE);
            }
            BitmapFactory.Options opt = new BitmapFactory.Options();
            opt.inScaled = false;
            Bitmap bmp = BitmapFactory.decodeResource(EyeGuideCFApp.getInstance().getApplicationContext().getResources(), Id, opt);
            int h = (int) (bmp.getHeight() * scale);
            int w = (int) (bmp.getWidth() * scale);
            bmp = Bitmap.createScaledBitmap(bmp, w, h, true);
            h = bmp.getHeight();
            w = bmp.getWidth();
            if (h > -1 && w > -1) {
                RelativeLayout.LayoutParams lp = (android.widget.RelativeLayout.LayoutParams) imageView.getLayoutParams();
                lp.width = w;
                lp.height = h;
                imageView.setLayoutParams(lp);
            }
            imageView.setImageBitmap(bmp);
        } else {
            if (imageView.getVisibility() != View.GONE) {
                imageView.setVisibility(View.GONE);
            }
        }
    }

    private void showDrawable(Drawable drawable, ImageView view) {
        // A null drawable changes nothing, so callers must hide the view themselves in that case.
        if (drawable != null && view != null) {
            view.setVisibility(View.VISIBLE);
            @SuppressWarnings("unused")
            int height = drawable.getIntrinsicWidth();
            @SuppressWarnings("unused")
            int width = drawable.getIntrinsicHeight();

            view.setImageDrawable(drawable);
        }
    }

    private void showText(TextView textView, String text, int color) {
        // Null or empty text hides the view instead of leaving it blank. Visibility is set only
        // when it differs from the current state.
        if (text != null && text.length() > 0) {
            if (textView.getVisibility() != View.VISIBLE) {
                textView.setVisibility(View.VISIBLE);
            }
            textView.setText(text);
            textView.setTextColor(color);
        } else {
            if (textView.getVisibility() != View.GONE) {
                textView.setVisibility(View.GONE);
            }
        }
    }

    private void bindEntry(ListItemHolder holder, Cursor cursorRow) {
        // The layout setup runs only when the recycled row was last an initial or separator row,
        // since views from newView are reused for both kinds.
        if (holder.type != RowType.ENTITY) {
            holder.leftIcon.setVisibility(View.VISIBLE);
            holder.text.setVisibility(View.VISIBLE);
            holder.info.setVisibility(View.VISIBLE);
            holder.checkBox.setVisibility(View.VISIBLE);
            holder.rightIcon.setVisibility(View.VISIBLE);
            holder.separatorText.setVisibility(View.GONE);
            holder.root.setClickable(false);

            // ensure uniform size in every case
            float minHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, SeparatedCursorAdapter.entityMinHeight, EyeGuideCFApp.getInstance().getDisplayMetrics());
            holder.root.setMinimumHeight((int) minHeight);
            holder.type = RowType.ENTITY;

            float padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, SeparatedCursorAdapter.entityPadding, EyeGuideCFApp.getInstance().getDisplayMetrics());
            holder.root.setPadding(0, (int) padding, 0, (int) padding);
        }
        // The check box follows isChecked, which is false unless overridden, so the VISIBLE set
        // above is undone for each row by default.
        if (isChecked(cursorRow)) {
            holder.checkBox.setVisibility(View.VISIBLE);
        } else {
            holder.checkBox.setVisibility(View.GONE);
        }

        // default state
        holder.root.setBackground(null);

        // left badge and left icon
        showImageResource(getLeftBadgeResource(cursorRow), holder.leftBadge);
        // The left icon is hidden when the hook returns null, because showDrawable leaves the view
        // unchanged for null.
        Drawable drawable = getLeftIcon(cursorRow);
        if (drawable != null) {
            showDrawable(drawable, holder.leftIcon);
        } else {
            holder.leftIcon.setVisibility(View.GONE);
        }
        holder.textContainer.setBackgroundColor(getBackgroundColor(cursorRow));
        // Either image
        int resourceId = getRightIconResource(cursorRow);
        // A resource id takes precedence over a drawable. When neither is given, showImageResource
        // with -1 hides the right icon.
        if (resourceId != -1) {
            showImageResource(resourceId, holder.rightIcon);
        } else {
            // or drawable
            drawable = getRightIcon(cursorRow);
            if (drawable != null) {
                showDrawable(drawable, holder.rightIcon);
            } else {
                showImageResource(resourceId, holder.rightIcon);
            }
        }

        // now handle the texts
        showText(holder.text, getTitle(cursorRow), getTextColor());
        // Empty hook results hide the info lines, so rows without them show only the title.
        showText(holder.info, getInfoText(cursorRow), getInfoColor());
        showText(holder.infoTop, getTopInfo(cursorRow), getTopInfoColor());
    }

    private void bindSeparator(ListItemHolder holder, String separatorTitle) {
        // Hides every entry view and colors the root only when the row changes kind. The separator
        // title is refreshed on each bind.
        if (holder.type != RowType.SEPARATOR) {
            holder.leftIcon.setVisibility(View.GONE);
            holder.leftBadge.setVisibility(View.GONE);
            holder.text.setVisibility(View.GONE);
            holder.info.setVisibility(View.GONE);
            holder.checkBox.setVisibility(View.GONE);
            holder.rightIcon.setVisibility(View.GONE);
            holder.separatorText.setVisibility(View.VISIBLE);
            holder.root.setClickable(true);
            holder.infoTop.setVisibility(View.GONE);
            holder.type = RowType.SEPARATOR;
            float minHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, EyeGuideCFApp.getInstance().getDisplayMetrics());
            holder.root.setMinimumHeight((int) minHeight);

            float padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, SeparatedCursorAdapter.separatorPadding, EyeGuideCFApp.getInstance().getDisplayMetrics());
            holder.root.setPadding(0, (int) padding, 0, (int) padding);
            holder.root.setBackgroundColor(getSeparatorColor());
        }
        showText(holder.separatorText, separatorTitle, getSeparatorTextColor());
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // Only rows from separator cursors have a separator_title column, and a MergeCursor
        // reports the columns of its current part, so the column's presence decides the kind.
        if (AppUtils.getColumnIndex(cursor, "separator_title") != -1) {
            bindSeparator((ListItemHolder) view.getTag(), cursor.getString(AppUtils.getColumnIndex(cursor, "separator_title")));
        } else {
            bindEntry((ListItemHolder) view.getTag(), cursor);
        }
    }

    @SuppressWarnings("static-method")
    protected boolean isChecked(Cursor cursor) {
        return false;
    }

    public int getSeparatorTextColor() {
        return Color.WHITE;
    }

    public int getSeparatorColor() {
        return context.getResources().getColor(R.color.primary_color);
    }

    public int getTopInfoColor() {
        return context.getResources().getColor(R.color.primary_color);
    }

    public int getTextColor() {
        return Color.BLACK;
    }

    public int getInfoColor() {
        // Opaque mid gray in ARGB.
        return 0xFF808080;
    }

    protected float getIconScale() {
        return 1;
    }

    @SuppressWarnings("static-method")
    protected Drawable getLeftIcon(@SuppressWarnings("unused") Cursor cursor) {
        return null;
    }

    @SuppressWarnings("static-method")
    protected Drawable getRightIcon(@SuppressWarnings("unused") Cursor cursor) {
        return null;
    }

    @SuppressWarnings("static-method")
    protected int getRightIconResource(@SuppressWarnings("unused") Cursor cursor) {
        return -1;
    }

    /**
     * The only hook a subclass must supply; every other hook has a default.
     */
    protected abstract String getTitle(Cursor cursor);

    @SuppressWarnings("static-method")
    protected String getInfoText(@SuppressWarnings("unused") Cursor cursor) {
        return "";
    }

    @SuppressWarnings("static-method")
    protected int getBackgroundColor(@SuppressWarnings("unused") Cursor cursor) {
        return Color.TRANSPARENT;
    }

    @SuppressWarnings("static-method")
    protected int getLeftBadgeResource(@SuppressWarnings("unused") Cursor cursor) {
        return -1;
    }

    @SuppressWarnings("static-method")
    protected String getTopInfo(@SuppressWarnings("unused") Cursor cursor) {
        return "";
    }

    @Override
    public View newView(Context castContext, Cursor cursor, ViewGroup parent) {
        // The view is inflated without attaching it to parent, because the list adds it. The
        // holder is created once per new view and kept when the view is recycled.
        View root = inflater.inflate(R.layout.indexable_list_item, parent, false);
        root.setTag(new ListItemHolder(root));
        return root;
    }

    // rethrows the given throwable unchanged without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased at runtime, so any Throwable, checked or not,
        // leaves here as itself.
        throw (T) thrown;
    }

}
