package com.synetec.datastructs

import com.synetec.datastructs.mission.MissionItem
import com.synetec.datastructs.mission.MissionItemType
import com.synetec.datastructs.mission.WaypointMissionItem

object Utils {
    /** Exception to throw in [getIndexOfNthWaypointMissionItem] and [getNthWaypoint] when a waypoint
     * is not found.
     */
    class WaypointMissionItemNotFoundException : RuntimeException()

    /** Auxiliar method that throws [IndexOutOfBoundsException] when [n] is not a valid index of [missionItems] */
    private fun checkSearchIndexValidity(missionItems: List<MissionItem>, n: Int) {
        /**
         * n is checked against the size of the whole list, not the waypoint count, so an n past
         * the last waypoint but below the list size reaches the not-found exception instead.
         */
        if (n < 0 || n >= missionItems.size) {
            throw IndexOutOfBoundsException()
        }
    }

    /** Auxiliar method that returns whether a mission Item is a [WaypointMissionItem] */
    private fun isWaypointMissionItem(missionItem: MissionItem): Boolean =
            missionItem.type == MissionItemType.MISSION_ITEM_WAYPOINT ||
                    missionItem.type == MissionItemType.MISSION_ITEM_CIRCULAR_WAYPOINT

    /**
     * Returns the index in the MissionItems list of the nth Waypoint
     * @param items
     * @param n zero based
     *
     * @throws IndexOutOfBoundsException when [n] is out of the range of [items] indexes
     * @throws Utils.WaypointMissionItemNotFoundException when the nth waypoint is not found
     */
    fun getIndexOfNthWaypointMissionItem(items: List<MissionItem>, n: Int): Int {
        checkSearchIndexValidity(items, n)
        // Counts waypoints seen so far; the first waypoint brings it to 0, so n is matched zero
        // based and non-waypoint items are skipped without advancing it.
        var waypointIndex = -1 //Starts in -1 so if n == 0, returns the first waypoint (it'll be 0)
        items.forEachIndexed { index, missionItem ->
            if (isWaypointMissionItem(missionItem)) {
                if (++waypointIndex == n) {
                    return index
                }
            }
        }
        // Reached when fewer than n + 1 waypoints exist, including an empty list.
        throw Utils.WaypointMissionItemNotFoundException()
    }

    /**
     * Returns the nth Waypoint in the MissionItems list
     * @param missionItems
     * @param n zero based
     *
     * @throws IndexOutOfBoundsException when [n] is out of the range of [missionItems] indexes
     * @throws Utils.WaypointMissionItemNotFoundException when the nth waypoint is not found
     */
    fun getNthWaypoint(missionItems: List<MissionItem>, n: Int): WaypointMissionItem {
        // The cast holds only if every item whose type is a waypoint or circular waypoint is a
        // WaypointMissionItem.
        return missionItems[getIndexOfNthWaypointMissionItem(missionItems, n)] as WaypointMissionItem
    }


}
