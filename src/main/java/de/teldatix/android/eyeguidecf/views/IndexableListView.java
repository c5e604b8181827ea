/*
 * A list view that can draw an IndexScroller over its content for fast, section-based scrolling.
 * The scroller gets each touch event first. Unhandled events go to a lazily built fling detector
 * and then to the list. The index is drawn only when the scroller exists, the adapter has more
 * than one section and indexVisible is set. The last known size is cached, so a scroller made
 * after layout can still be sized.
 */
package de.teldatix.android.eyeguidecf.views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ListAdapter;
import android.widget.SectionIndexer;

public class IndexableListView
    extends com.widget.list.BaseListView
{

    private boolean fastScrollEnabled;
    com.indexable.widget.scroller.IndexScroller fastScroller;
    private GestureDetector gestureDetector;
    private boolean hasSections;
    boolean indexVisible;
    /**
     * -1 until the first onSizeChanged call; setFastScrollEnabled only passes the size on when
     * both are positive.
     */
    private int height;
    private int width;

    public IndexableListView(Context context)
    {
        super(context);
        fastScrollEnabled = false;
        fastScroller = null;
        gestureDetector = null;
        // Starts true so that the index shows until an adapter with sections says otherwise.
        hasSections = true;
        indexVisible = true;
        height = -1;
        width = -1;
    }

    public IndexableListView(Context context, AttributeSet attributeset)
    {
        super(context, attributeset);
        fastScrollEnabled = false;
        fastScroller = null;
        gestureDetector = null;
        hasSections = true;
        indexVisible = true;
        height = -1;
        width = -1;
    }

    public void draw(Canvas canvas)
    {
        super.draw(canvas);
        // The index is drawn after the list, so it appears on top of the rows.
        if(fastScroller != null && hasSections && indexVisible)
        {
            fastScroller.draw(canvas);
        }
    }

    public boolean isFastScrollEnabled()
    {
        return fastScrollEnabled;
    }

    public boolean onInterceptTouchEvent(MotionEvent motionevent)
    {
        // Returning true sends every touch to this view's onTouchEvent rather than to its
        // children.
        return true;
    }

    protected void onSizeChanged(int i, int j, int k, int l)
    {
        super.onSizeChanged(i, j, k, l);
        width = i;
        height = j;
        if(fastScroller != null)
        {
            fastScroller.onSizeChanged(i, j, k, l);
        }
    }

    public boolean onTouchEvent(MotionEvent motionevent)
    {
        // An event the scroller consumes never reaches the gesture detector or the list.
        if(fastScroller != null && fastScroller.onTouchEvent(motionevent))
        {
            return true;
        }
        if(gestureDetector == null)
        {
            gestureDetector = new GestureDetector (getContext(), new IndexableFlingListener(this));
        }
        gestureDetector.onTouchEvent(motionevent);
        return super.onTouchEvent(motionevent);
    }

    public void setAdapter(ListAdapter listadapter)
    {
        super.setAdapter(listadapter);
        if(fastScroller != null)
        {
            fastScroller.setAdapter(listadapter);
        }
        // Adapters that are not a SectionIndexer leave hasSections as it was; one with null or a
        // single section hides the index.
        if(listadapter instanceof SectionIndexer)
        {
            Object aobj[] = ((SectionIndexer)listadapter).getSections();
            if(aobj != null)
            {
                boolean flag;
                if(aobj.length > 1)
                {
                    flag = true;
                } else
                {
                    flag = false;
                }
                hasSections = flag;
            } else
            {
                hasSections = false;
            }
        }
    }

    public void setFastScrollEnabled(boolean flag)
    {
        fastScrollEnabled = flag;
        if(fastScrollEnabled)
        {
            // Each enable builds a new scroller. If the view is already laid out, the new scroller
            // gets the cached size, since onSizeChanged will not fire again on its own.
            fastScroller = new com.indexable.widget.scroller.IndexScroller(getContext(), this);
            if(height > 0 && width > 0)
            {
                fastScroller.onSizeChanged(width, height, 0, 0);
            }
        } else
        if(fastScroller != null)
        {
            // Disabling hides the scroller before dropping it, so it no longer takes touches or
            // draws.
            fastScroller.hide();
            fastScroller = null;
        }
    }
}
