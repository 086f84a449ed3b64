package com.synetec.pix4dmapper.common.data.mission;

import android.content.Context;

import com.synetec.pix4dmapper.common.data.Location2D;

import java.io.File;

/**
 * %Info about mission site calculated out of the planned missions.
 *
 */
public interface MissionParams {
    /**
     * Returns full path to the mission, without trailing slashes
     * @return full path to the mission, without trailing slashes
     */
    File getMissionDir();

    /**
     * Title and description take a Context, so resolving them may use Android resources or locale.
     */
    String getMissionTitle(Context context);

    String getMissionDescription(Context context, boolean addTimeStamp);

    Location2D getCenter();

    int estimateImageCount();
}
