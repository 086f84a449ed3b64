/*
 * Event value that pairs a mission lifecycle state (started, finished or aborted) with the
 * MissionFilesAdapter for that mission, for delivery to interested code.
 */
package app.common.log;

import com.synetec.pix4dmapper.common.data.mission.MissionFilesAdapter;

// Mission related events
@SuppressWarnings("PMD.BeanMembersShouldSerialize")
public class MissionEvent {

    // State of mission
    public enum EventState{
        STARTED,
        FINISHED,
        ABORTED
    }

    public MissionEvent(final EventState state, final MissionFilesAdapter missionFilesAdapter){
        mState = state;
        mMissionFilesAdapter = missionFilesAdapter;
    }

    public EventState mState;
    public MissionFilesAdapter mMissionFilesAdapter;
}
