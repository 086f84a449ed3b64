package com.synetec.pix4dmapper.common.data.missiondetails.dto;

import com.google.gson.annotations.SerializedName;

/**
 * The constructor fixes missionType to FREEFLIGHT.
 */
public class FreeflightLansaNix extends AbstractLansaNix {

    @SerializedName("distanceInterval")
    public DistanceInterval mDistanceInterval;

    public FreeflightLansaNix() {
        super(MissionType.FREEFLIGHT);
    }

    /**
     * Creates a {@link FreeflightLansaNix} with default values.
     *
     * @return a {@link FreeflightLansaNix} with default values.
     */
    public static FreeflightLansaNix createFreeflightMission() {
        // mDistanceInterval stays null here; use the overload below to supply one.
        return new FreeflightLansaNix();
    }

    public DistanceInterval getDistanceInterval() {
        return mDistanceInterval;
    }

    public void setDistanceInterval(DistanceInterval distanceInterval) {
        mDistanceInterval = distanceInterval;
    }

    /**
     * Creates a {@link FreeflightLansaNix} instance with a {@link DistanceInterval} passed as
     * a parameter.
     *
     * @param distanceInterval the distance interval.
     *
     * @return a {@link FreeflightLansaNix} with a {@link DistanceInterval} passed as parameter.
     */
    public static FreeflightLansaNix createFreeflightMission(DistanceInterval distanceInterval) {
        // The interval is stored by reference, so later changes to it show up in this plan.
        FreeflightLansaNix freeflightLansaNix = new FreeflightLansaNix();
        freeflightLansaNix.setDistanceInterval(distanceInterval);
        return freeflightLansaNix;
    }
}
