package app.lansanix;

import io.reactivex.functions.Function;

import com.synetec.datastructs.mission.WaypointMissionItem;

/**
 * Passes each waypoint through {@link MissionPlans#asMissionItem} and returns it unchanged.
 */
public final class WaypointValidator implements Function {

    public static final WaypointValidator INSTANCE = new WaypointValidator();

    // Prevent external instantiation.
    private WaypointValidator() {
    }

    @Override
    public final Object apply(Object function) {

        WaypointMissionItem item = (WaypointMissionItem) function;

        // Called only for its checks or side effects; its result is ignored, and the same item is
        // passed on.
        MissionPlans.asMissionItem(item);

        return item;
    }
}
