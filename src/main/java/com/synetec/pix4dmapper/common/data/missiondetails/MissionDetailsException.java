package com.synetec.pix4dmapper.common.data.missiondetails;

/**
 * This exception can be triggered from a MissionDetails creation or deserialization that is
 * not generating a valid MissionDetails
 */
public class MissionDetailsException extends Exception
{
    /**
     * Creates a MissionDetailsException thrown when creating or deserializing
     * an erroneous MissionDetails.
     * @param detailMessage the detailed message
     * @param throwable the causing throwable, can be null
     */
    public MissionDetailsException(String detailMessage, Throwable throwable) {
        // The cause may be null when the failure did not come from another exception.
        super(detailMessage, throwable);
    }
}
