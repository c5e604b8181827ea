/*
 * Runnable whose run only calls showNextFrame on the view, so frame advances can go through a
 * message queue.
 */
package de.teldatix.android.eyeguidecf.views;

/**
 * Shows the next frame of an AnimatedFileImageView.
 */
final class FrameRunnable implements Runnable {

	final AnimatedFileImageView owner;
	final AnimatedFileImageView view;

	FrameRunnable(AnimatedFileImageView owner, AnimatedFileImageView view) {
		this.owner = owner;
		this.view = view;
	}

	@Override
	public void run() {
		view.showNextFrame();
	}
}
