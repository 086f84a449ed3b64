package com.synetec.flightplanner;

/** The mission plan type */
public enum LansaNixType {
    /**
     * Reordering or inserting constants changes their ordinal() values.
     */
    GRID,
    DOUBLE_GRID,
    CIRCULAR,
    POLYGON,
    ;
}
