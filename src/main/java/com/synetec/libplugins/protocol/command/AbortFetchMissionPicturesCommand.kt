package com.synetec.libplugins.protocol.command

import com.synetec.libplugins.protocol.MessageType

/**
 * Abort an ongoing FetchMissionPicturesCommand.
 */
public class AbortFetchMissionPicturesCommand : Command(MessageType.ABORT_FETCH_MISSION_PICTURES)
