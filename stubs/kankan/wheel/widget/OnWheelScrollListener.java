/*
 * Stand-in for the android-wheel library's scrolling listener, with the members the project's
 * code calls (written here from its callers): told when scrolling starts and when it ends.
 */
package kankan.wheel.widget;

public interface OnWheelScrollListener {

	void onScrollingStarted(WheelView wheel);

	void onScrollingFinished(WheelView wheel);
}
