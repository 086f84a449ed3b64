/*
 * Stand-in for android-spinnerwheel (antistatic.spinnerwheel, Apache-2.0), interface
 * antistatic.spinnerwheel.OnWheelChangedListener: no registry reachable from this build serves
 * the library (it was never published on Maven Central; `mvn dependency:get` reports
 * com.github.antistatic:spinnerwheel and antistatic:spinnerwheel missing). Obfuscated in the tree
 * as v.a.f / widget.adapter.f.
 */
package antistatic.spinnerwheel;

/** Receives the wheel's current-item changes. */
public interface OnWheelChangedListener {
    /**
     * Called when the current item of {@code wheel} changes.
     *
     * @param wheel the wheel whose item changed
     * @param oldValue the previous current item index
     * @param newValue the new current item index
     */
    void onChanged(AbstractWheel wheel, int oldValue, int newValue);
}
