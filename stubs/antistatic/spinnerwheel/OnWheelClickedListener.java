/*
 * Stand-in for android-spinnerwheel (antistatic.spinnerwheel, Apache-2.0), interface
 * antistatic.spinnerwheel.OnWheelClickedListener: no registry reachable from this build serves
 * the library (it was never published on Maven Central; `mvn dependency:get` reports it
 * missing). Obfuscated in the tree as v.a.g.
 */
package antistatic.spinnerwheel;

/** Receives taps on the wheel's items other than the current one. */
public interface OnWheelClickedListener {
    /**
     * Called when an item of {@code wheel} is tapped.
     *
     * @param wheel the wheel that was tapped
     * @param itemIndex the index of the tapped item
     */
    void onItemClicked(AbstractWheel wheel, int itemIndex);
}
