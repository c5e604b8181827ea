/*
 * Stand-in for the android-wheel library's scrolling listener, under the name the project's
 * code calls (written here from its callers): a(wheel) when scrolling starts, b(wheel) when it
 * ends.
 */
package kankan.wheel.widget;

public interface d {

	void a(WheelView wheel);

	void b(WheelView wheel);
}
