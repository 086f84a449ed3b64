package com.synetec.datastructs.takeoffItem

/**
 * List of take-off items represents a set of result items that should be processed during take-off
 */
class TakeOffItemList (
        list: List<TakeOffItem>
) {
    /**
     * Holds its own copy, so later changes to the constructor list do not show here.
     */
    val list = ArrayList<TakeOffItem>()

    init {
        this.list.addAll(list)
    }
}
