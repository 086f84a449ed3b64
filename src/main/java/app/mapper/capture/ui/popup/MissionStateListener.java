/*
 * Two callbacks an observer implements to follow the checklist popup's visibility.
 */
package app.mapper.capture.ui.popup;

/**
 * Told when the take-off checklist popup opens, and when it closes without the start being asked.
 */
public interface MissionStateListener {
    void onPopupOpened();

    void onPopupClosed();
}
