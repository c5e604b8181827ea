/*
 * Drives the fast scroller's fade on each queued message. While fading in or out, it moves
 * overlayAlpha 20% toward its target, redraws the track area, and queues itself again after 10 ms.
 * Before setViewSize has run there is no track area, so the whole list is redrawn.
 */
package de.teldatix.android.eyeguidecf.guide2015.view;

import android.os.Handler;
import android.os.Message;

/**
 * Creates a handler for overlay fade
 */
class FadeHandler extends Handler {

	final FastScroller sectionOverlay;

	FadeHandler(FastScroller overlay) {
		super();
		sectionOverlay = overlay;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);

		// Handle the states of the overlay
		switch (sectionOverlay.state) {

		case 1:
			// Fading in
			sectionOverlay.overlayAlpha += (1 - sectionOverlay.overlayAlpha) * .2;
			// Alpha follows 1 - 0.8^n, so from 0 it passes 0.9 on the 11th tick (about 110 ms) and
			// is snapped to 1.
			if (sectionOverlay.overlayAlpha > .9) {
				sectionOverlay.overlayAlpha = 1;
				sectionOverlay.setState(2);
			}

			if (sectionOverlay.invalidateRect != null)
				sectionOverlay.listView.invalidate(sectionOverlay.invalidateRect);
			else
				sectionOverlay.listView.invalidate();

			sectionOverlay.scheduleFade(10);
			break;

		// setState(3) resets alpha to 1 and queues the next tick after 3000 ms, so a fully shown
		// scroller stays visible for 3 s before fading.
		case 2:
			// Visible: start fading out
			sectionOverlay.setState(3);
			break;

		case 3:
			// Fading out
			sectionOverlay.overlayAlpha -= sectionOverlay.overlayAlpha * .2;
			// The extra tick queued below after reaching state 0 falls into the default branch,
			// which ends the loop.
			if (sectionOverlay.overlayAlpha < .1) {
				sectionOverlay.overlayAlpha = 0;
				sectionOverlay.setState(0);
			}

			if (sectionOverlay.invalidateRect != null) {
				sectionOverlay.listView.invalidate(sectionOverlay.invalidateRect);
			} else {
				sectionOverlay.listView.invalidate();
			}
			sectionOverlay.scheduleFade(10);
			break;

		default:
			break;
		}
	}
}
