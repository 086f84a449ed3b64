package com.synetec.datastructs.mission

import java.util.EnumSet

abstract class MissionItem {
    /**
     * Each instance gets its own empty, mutable set, so flags added to one item never leak to
     * another.
     */
    var properties: EnumSet<PropertyFlag> = EnumSet.noneOf(MissionItem.PropertyFlag::class.java)

    /**
     * Custom flags added to the mission item.
     *
     * @property BEGIN_CAPTURE Begins capturing at this mission item
     * @property END_CAPTURE Ends capturing at this mission item
     */
    enum class PropertyFlag {
        BEGIN_CAPTURE,
        END_CAPTURE
    }

    /**
     * Fixed at construction; code filtering by type trusts the subclass to pass the matching tag.
     */
    val type: MissionItemType

    constructor(type: MissionItemType) {
        this.type = type
    }
}
