package de.teldatix.android.eyeguidecf.guide2015.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.SectionIndexer;

/**
 * The fast scroller for scrolling through ListViews quickly by section.
 */
final class FastScroller {

	/**
	 * The size of the section indicator bubble
	 */
	private static final float INDICATOR_SIZE = 50;

	/**
	 * The display density of the device being used
	 */
	private final float density;

	/**
	 * The display scaled density of the device being used
	 */
	private final float scaledDensity;

	/**
	 * The maximum width of a section label
	 */
	private float maxLabelWidth;

	/**
	 * The padding of the section indicator, in pixels
	 */
	private final float paddingPx;

	/**
	 * A margin on the edges of the display, in pixels
	 */
	private final float marginPx;

	/**
	 * The width of a section of the scrollbar
	 */
	private final float itemWidth;

	/**
	 * Section labels shown on the scroller
	 */
	private SectionItem[] sections = null;

	/**
	 * The view to modify
	 */
	ListView listView = null;

	/**
	 * The indexer of the sections
	 */
	private SectionIndexer indexer = null;

	/**
	 * The currently selected section
	 */
	private int selectedSection = -1;

	/**
	 * Whether or not the user is dragging the scroller
	 */
	private boolean dragging = false;

	/**
	 * The width of the view
	 */
	private int viewWidth;

	/**
	 * The height of the view
	 */
	private int viewHeight;

	/**
	 * State of the fast scrollbar: 0 = hidden, 1 = fading in, 2 = visible, 3 = fading out
	 */
	int state = 0;

	/**
	 * The bounds for the scroller
	 */
	private RectF trackBounds;

	/**
	 * The Handler for fading the overlay in/out
	 */
	private final Handler handler = new FadeHandler(this);

	float overlayAlpha;

	Rect invalidateRect;

	/**
	 * Constructor called by IndexableListView
	 * 
	 * @param context
	 * @param view
	 */
	public FastScroller(Context context, ListView view) {

		this.density = context.getResources().getDisplayMetrics().density;
		this.scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;

		listView = view;

		setAdapter(listView.getAdapter());

		measureLabels();
		// The track width is the widest label plus 8 px. It is measured only once here, so
		// sections from a later setAdapter do not change it.
		itemWidth = Math.round(maxLabelWidth) + 8;
		marginPx = 10 * density;
		paddingPx = 5 * density;
	}

	/**
	 * Get the value of the y position and returns the section it is on
	 * 
	 * @param y
	 * @return the section on the position y
	 */
	private int sectionForY(float y) {
      // With no sections this returns 0. Touches in the top or bottom margin clamp to the first or
      // last section.
      if (sections == null || sections.length == 0)
          return 0;

		if (y < trackBounds.top + marginPx) {
			return 0;
		} else {
			if (y >= trackBounds.top + trackBounds.height() - marginPx) {
				return sections.length - 1;
			} else {
				// Example: top 30, height 400, margin 10 and 26 sections give slots of 380/26 ≈
				// 14.6 px. Then y = 100 gives (100-30-10)/14.6 ≈ 4.1, which is section 4.
				return (int) ((y - trackBounds.top - marginPx) / ((trackBounds.height() - 2 * marginPx) / sections.length));
			}
		}
	}

	/**
	 * Changes the state
	 * 
	 * @param parameter
	 *            ID, denoting the state
	 */
	void setState(int parameter) {
		// Values outside 0..3 are ignored and leave the state unchanged.
		if (parameter < 0 || parameter > 3)
			return;

		state = parameter;

		switch (state) {
		case 0:
			handler.removeMessages(0);
			break;

		case 1:
			// Fading in starts from fully transparent, and the first step runs immediately.
			overlayAlpha = 0;
			scheduleFade(0);
			break;

		case 2:
			handler.removeMessages(0);
			break;

		case 3:
			overlayAlpha = 1;
			// Starts fully opaque; the fade-out steps begin after 3 seconds.
			scheduleFade(3000);
			break;

		default:
			break;
		}
	}

	/**
	 * Schedules the fading of the fast scrollbar
	 * 
	 * @param delay
	 *            of the animation
	 */
	void scheduleFade(long delay) {
		// Only one fade message is pending at a time, because each reschedule replaces the
		// previous one.
		handler.removeMessages(0);
		handler.sendEmptyMessageAtTime(0, SystemClock.uptimeMillis() + delay);
	}

	/**
	 * Checks whether the given point lies on the scroller track
	 * 
	 * @param x
	 * @param y
	 * @return true, if the point is on the track
	 */
	private boolean hitsTrack(float x, float y) {
		// Any x at or right of the track's left edge counts, including the margin beyond it. Only
		// y is bounded on both sides.
		return x >= trackBounds.left && y >= trackBounds.top && y <= trackBounds.top + trackBounds.height();
	}

	/**
	 * Measures the width of the widest section label
	 */
	private void measureLabels() {
		Paint previewPaint = new Paint();
		// Labels are measured at 12 sp, the same size draw uses for the letters.
		previewPaint.setTextSize(12 * scaledDensity);
		maxLabelWidth = 0;
		if (sections != null && sections.length > 0) {
			for (SectionItem section : sections) {
				String text = section.getText();
				if (previewPaint.measureText(text) > maxLabelWidth) {
					maxLabelWidth = previewPaint.measureText(text);
				}
			}
		}
	}

	/**
	 * Shows the scroller
	 */
	public void show() {
		// A hidden scroller starts fading in, and a fading-out one restarts its 3-second delay at
		// full opacity. While fading in or visible, nothing changes.
		if (state == 0) {
			setState(1);
		} else if (state == 3) {
			setState(3);
		}
	}

	/**
	 * Sets the size on onSizeChanged
	 * 
	 * @param w
	 *            new width
	 * @param h
	 *            new height
	 * @param oldw
	 *            old width
	 * @param oldh
	 *            old height
	 */
	public void setViewSize(int w, int h, int oldw, int oldh) {
		viewWidth = w;
		viewHeight = h;
		// trackBounds stays null until this runs, yet draw and touch handling read it once the
		// state is non-zero. The track sits one margin from the right and bottom edges and three
		// margins from the top.
		trackBounds = new RectF(w - marginPx - itemWidth, 3 * marginPx, w - marginPx, h - marginPx);
		invalidateRect = new Rect();
		// The rect is rounded outward so that fade redraws also cover pixels the track only partly
		// touches.
		trackBounds.roundOut(invalidateRect);
	}

	/**
	 * Draws the scroller track, the section labels and the selected section indicator
	 * 
	 * @param c
	 *            the canvas to draw with
	 */
	public void draw(Canvas c) {

		if (state == 0) {
			return;
		}

		// Draw a dark background
		Paint bkg = new Paint();
		bkg.setColor(Color.BLACK);
		// The background alpha reaches at most 64 of 255 when fully faded in.
		bkg.setAlpha((int) (64 * overlayAlpha));
		bkg.setAntiAlias(true);

		c.drawRoundRect(trackBounds, 5 * density, 5 * density, bkg);

		if (sections != null && sections.length > 0) {

			// Draw the indicator
			if (selectedSection >= 0) {
				Paint indbkg = new Paint();
				indbkg.setColor(Color.BLACK);
				// The indicator bubble uses a fixed alpha and does not follow the fade.
				indbkg.setAlpha(96);
				indbkg.setAntiAlias(true);
				indbkg.setShadowLayer(3, 0, 0, Color.argb(64, 0, 0, 0));

				float previewPadding = paddingPx;

				Paint indtxt = new Paint();
				indtxt.setColor(Color.WHITE);
				indtxt.setAntiAlias(true);
				indtxt.setTextSize(INDICATOR_SIZE * scaledDensity);
				String text = sections[selectedSection].getDisplayText();
				float sectionWidth = indtxt.measureText(text);
				float sectionHeight = indtxt.descent() - indtxt.ascent() + 2 * previewPadding;
				float indicatorWidth = sectionWidth + 2 * previewPadding;
				float indicatorHeight = sectionHeight;
				// The bubble is at least as wide as it is tall, so short labels get a square.
				if (indicatorWidth < sectionHeight) {
					indicatorWidth = sectionHeight;
				}
				// The bubble is centred in the whole view, not on the track.
				RectF indbounds = new RectF((viewWidth - indicatorWidth) / 2, (viewHeight - indicatorHeight) / 2,
						(viewWidth - indicatorWidth) / 2 + indicatorWidth, (viewHeight - indicatorHeight) / 2
								+ indicatorHeight);
				c.drawRoundRect(indbounds, 5 * density, 5 * density, indbkg);
				c.drawText(text, (indicatorWidth - sectionWidth) / 2 + indbounds.left - 1, indbounds.top + previewPadding
						- indtxt.ascent() + 1, indtxt);
			}

			// Draw the letters
			Paint txtpaint = new Paint();
			txtpaint.setColor(Color.WHITE);
			txtpaint.setAlpha((int) (255 * overlayAlpha));
			txtpaint.setAntiAlias(true);
			txtpaint.setTextSize(12 * scaledDensity);
			// Uses the same slot height as sectionForY, so each label lines up with the touch area
			// that selects it.
			float sectionHeight = (trackBounds.height() - 2 * marginPx) / sections.length;
			float paddingTop = (sectionHeight - (txtpaint.descent() - txtpaint.ascent())) / 2;
			for (int i = 0; i < sections.length; i++) {
				String text = sections[i].getText();
				c.drawText(text, (itemWidth - txtpaint.measureText(text)) / 2 + trackBounds.left, trackBounds.top + marginPx
						+ i * sectionHeight + paddingTop - txtpaint.ascent(), txtpaint);
			}

		}

	}

	/**
	 * Reads the sections from the adapter, if it is a section indexer
	 * 
	 * @param adapter
	 */
	public void setAdapter(Adapter adapter) {

		if (adapter instanceof SectionIndexer) {
			indexer = (SectionIndexer) adapter;
			Object[] sectionObjects = indexer.getSections();
			// A String[] is wrapped, a SectionItem[] is used as is, and any other type leaves no
			// sections. A non-indexer adapter leaves both the indexer and the sections as they
			// were.
			if (sectionObjects instanceof String[]) {
				this.sections = SectionItem.ofStrings((String[]) sectionObjects);
			} else if (sectionObjects instanceof SectionItem[]) {
				this.sections = (SectionItem[]) sectionObjects;
			} else {
				this.sections = null;
			}
		}
	}

	/**
	 * Handles touch events of the ListView
	 * 
	 * @param me
	 * @return true, if the event was consumed by the scroller
	 */
	public boolean onTouchEvent(MotionEvent me) {

		switch (me.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// While hidden, off the track or without a section indexer, a fading-out scroller
			// becomes visible again and a hidden one starts fading in. The event is not consumed,
			// so the list handles it.
			if (state == 0 || indexer == null || !hitsTrack(me.getX(), me.getY())) {
				if (state == 3) {
					setState(2);
				}
				if (state == 0) {
					setState(1);
				}
				break;
			}

			setState(2);
			dragging = true;

			selectedSection = sectionForY(me.getY());
			listView.setSelection(indexer.getPositionForSection(selectedSection));
			return true;

		case MotionEvent.ACTION_UP:
			if (dragging) {
				dragging = false;
				// Releasing a drag removes the bubble, and a visible scroller begins its 3-second
				// fade-out.
				selectedSection = -1;
			}

			if (state == 2) {
				setState(3);
			}
			break;

		case MotionEvent.ACTION_MOVE:
			if (!dragging) {
				break;
			}

			// Moves outside the track keep the last selection, but they are still consumed while
			// dragging.
			if (hitsTrack(me.getX(), me.getY())) {
				selectedSection = sectionForY(me.getY());
				listView.setSelection(indexer.getPositionForSection(selectedSection));
			}

			return true;

		default:
			break;
		}
		return false;
	}

	/**
	 * Hides the fast scroller
	 */
	public void hide() {
		// Only a fully visible scroller starts fading out; a call made while fading in has no
		// effect.
		if (state == 2) {
			setState(3);
		}
	}
}
