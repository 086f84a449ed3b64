/*
 * Carries no data; as a plain class, instances compare by identity.
 */
package com.synetec.datastructs.mission

class ReturnToLaunchMissionItem : MissionItem(MissionItemType.MISSION_ITEM_RETURN_TO_LAUNCH)
