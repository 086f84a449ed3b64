/*
 * Enumerates four areas of the capture app, each paired with a readable label string.
 */
package app.capture.data.tag;

public enum CaptureSection {
    PROJECT("Capture app - Project"),
    MISSION("Capture app - Mission"),
    SYNCHRONIZE("Capture app - Synchronize"),
    UI("Capture app - UI");

    /**
     * The label can be reassigned on any constant because the field is public and not final.
     */
    public String label;

    CaptureSection(final String label) {
        this.label = label;
    }
}
