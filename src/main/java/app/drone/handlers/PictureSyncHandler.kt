/*
 * Relays camera and picture-sync events to the reliable channel as response messages.
 * Initialization opens three subscriptions: taken pictures, with repeats of one uuid collapsed, go
 * through PictureTakenConsumer; picture lists go through PictureListConsumer; capture results are
 * mapped inline to fetched or progress messages. Disposing reports a failed fetch before dropping
 * the subscriptions.
 */
package app.drone.handlers

import app.drone.component.DroneComponent
import app.drone.control.DroneStateSink
import app.drone.state.DroneEvent.PictureEvent
import app.events.api.EventSource
import app.plugin.service.DroneStateReporter
import com.synetec.datastructs.ErrorDescriptor
import com.synetec.datastructs.states.FlyingStateType
import com.synetec.libplugins.protocol.message.response.MissionPicturesFetchedMessage
import com.synetec.libplugins.protocol.message.response.MissionPicturesListMessage
import com.synetec.libplugins.protocol.message.response.PictureFetchedMessage
import com.synetec.libplugins.protocol.message.response.PictureTakenMessage
import io.reactivex.functions.BiPredicate
import io.reactivex.functions.Consumer
import javax.inject.Inject
import org.slf4j.LoggerFactory

class PictureSyncHandler @Inject constructor(
        private val eventListener: EventSource) : DroneComponent() {

    companion object {
        private val LOG = LoggerFactory.getLogger(PictureSyncHandler::class.java)
    }

    override fun initialize(droneStateSender: DroneStateReporter, reliableChannel: DroneStateSink) {
        super.initialize(droneStateSender, reliableChannel)
        disposables.add(eventListener.eventsOfType(PictureEvent.PictureTaken::class)
                // Skip consecutive events for the same picture.
                .distinctUntilChanged(PictureStateComparer.instance())
                .subscribe(PictureTakenConsumer(droneStateSender, reliableChannel))
        )
        disposables.add(eventListener.eventsOfType(PictureEvent.PicturesList::class)
                .subscribe(PictureListConsumer(reliableChannel)))
        disposables.add(eventListener.eventsOfType(PictureEvent.CaptureResult::class)
                .subscribe(
                        {
                            // Completed reports success and Skipped reports no fetch, both with an
                            // empty ErrorDescriptor; only CaptureFailed carries a PICTURE_SYNC
                            // error. The when has no else, so any other result type sends nothing.
                            when (it) {
                                is PictureEvent.CaptureResult.Completed ->
                                    this.reliableChannel?.onResponseMessage(MissionPicturesFetchedMessage(true, ErrorDescriptor()))
                                is PictureEvent.CaptureResult.Skipped ->
                                    this.reliableChannel?.onResponseMessage(MissionPicturesFetchedMessage(false, ErrorDescriptor()))
                                is PictureEvent.CaptureResult.CaptureFailed -> {
                                    val error = ErrorDescriptor(ErrorDescriptor.ErrorCode.PICTURE_SYNC, "Unexpected error during the download")
                                    this.reliableChannel?.onResponseMessage(MissionPicturesFetchedMessage(false, error))
                                }
                                is PictureEvent.CaptureResult.CaptureProgress -> {
                                    LOG.debug("Images ({} -> {})  {} Synchronized",
                                            it.currentMediaCount,
                                            it.totalMediaCount,
                                            it.pictureFile.path)
                                    // Each progress step sends one file with its counts, e.g.
                                    // current 3 of total 10, so the receiver can follow the sync
                                    // picture by picture.
                                    this.reliableChannel?.onResponseMessage(
                                            PictureFetchedMessage(it.pictureFile,
                                            it.totalMediaCount,
                                            it.currentMediaCount))
                                }
                            }
                        }
                )
        )
    }

    override fun dispose() {
        // This message is sent on every dispose, whether or not a sync was running.
        reliableChannel?.onResponseMessage(MissionPicturesFetchedMessage(false, ErrorDescriptor()))
        disposables.clear()
    }

    /**
     * Comparer for [PictureEvent.PictureTaken]
     */
    private class PictureStateComparer : BiPredicate<Any, Any> {
        companion object {
            @JvmStatic
            fun instance(): PictureStateComparer = PictureStateComparer()
        }

        /**
         * Returning true marks the two as the same picture, so distinctUntilChanged drops a
         * PictureTaken whose uuid equals the previous one even if its timestamp differs; a repeat
         * after a different uuid passes again.
         */
        override fun test(t1: Any, t2: Any): Boolean {
            val previousPictureTaken = t1 as PictureEvent.PictureTaken
            val currentPictureTaken = t2 as PictureEvent.PictureTaken
            return previousPictureTaken.uuid == currentPictureTaken.uuid
        }
    }

    private class PictureTakenConsumer(
        private val droneStateSender: DroneStateReporter,
        private val reliableChannel: DroneStateSink) : Consumer<Any> {

        /**
         * Reports a picture only during a waypoint mission and only when the drone state has both
         * a position and an attitude, read when the event arrives.
         */
        override fun accept(t: Any?) {
            val pictureTaken: PictureEvent.PictureTaken = t as PictureEvent.PictureTaken
            val phase = droneStateSender.droneState.flyingStateType
            if (phase != FlyingStateType.IN_WAYPOINT_MISSION) {
                // Only report pictures taken during a waypoint mission
                return
            }
            LOG.debug("picture taken: {}", pictureTaken.uuid)
            reliableChannel.onResponseMessage(
                    PictureTakenMessage(pictureTaken.uuid,
                            droneStateSender.droneState.position ?: return,
                            droneStateSender.droneState.attitude ?: return,
                            pictureTaken.timestamp
                    )
            )
        }
    }

    private class PictureListConsumer(
        private val reliableChannel: DroneStateSink) : Consumer<Any> {
        /**
         * The whole list is forwarded unchanged; an empty list still sends a message with no
         * entries.
         */
        override fun accept(t: Any?) {
            val list: PictureEvent.PicturesList = t as PictureEvent.PicturesList
            LOG.debug("pictureLists list with size: {}", list.pictureList.size)
            reliableChannel.onResponseMessage(MissionPicturesListMessage(list.pictureList))
        }
    }
}
