package app.projectmanager.missions;

/**
 * Interface for callbacks to be notified of index changed events.
 */
public interface IndexChangeListener {
    /**
     * Callback that fires when the selected mission index changes
     * in {@link MissionSelectorAdapter}
     *
     * @param newIndex the new mission index
     */
    void onIndexChanged(int newIndex);
}
