/*
 * Stand-in for the kankan wheel widget library (kankan.wheel.widget), which no package registry
 * serves: a small working replacement with only the members that bbiq calls.
 */
package kankan.wheel.widget;

/**
 * Told each time a wheel's current item changes.
 */
public interface OnWheelChangedListener {
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
