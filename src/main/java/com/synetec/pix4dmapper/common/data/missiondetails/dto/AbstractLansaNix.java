/*
 * Base Gson data object that tags a plan with its MissionType under the JSON key "missionType";
 * subclasses pass a fixed or chosen constant up through the constructor.
 */
package com.synetec.pix4dmapper.common.data.missiondetails.dto;

import com.google.gson.annotations.SerializedName;

public class AbstractLansaNix {

    @SerializedName("missionType")
    public MissionType mMissionType;

    public AbstractLansaNix(MissionType missionType) {
        mMissionType = missionType;
    }

    public MissionType getMissionType() {
        return mMissionType;
    }

    public void setMissionType(MissionType missionType) {
        mMissionType = missionType;
    }
}
