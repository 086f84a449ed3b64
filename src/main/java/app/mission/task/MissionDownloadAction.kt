package app.mission.task

import app.drone.control.channel.Request2
import app.mission.EmptyCompletableOnError
import app.mission.ImageDownloadErrorHandler
import app.mission.MissionMediaSync
import app.mission.MediaListMissionMapper
import app.mission.PrevCurrentCombiner
import app.mission.ReconnectRunAction
import java.io.File
import org.slf4j.LoggerFactory

class MissionDownloadAction(private val missionDir: File, private val mediaController: MissionMediaSync) : Request2() {

    override fun execute2() {
        val missionDirPath = missionDir.path
        // The scan is seeded, so a download whose only event is Completed (every picture already
        // in the folder) still posts it.
        // Any running download is disposed before a new one starts, so only one download runs at a
        // time.
        mediaController.disposables2?.dispose()
        mediaController.disposables2 = mediaController
                .listMissionMedia(missionDirPath)
                .subscribeOn(mediaController.ioScheduler)
                .flatMapObservable<Any>(MediaListMissionMapper(mediaController, missionDirPath))
                .scan(Unit, PrevCurrentCombiner(mediaController))
                .doOnError(ImageDownloadErrorHandler(mediaController))
                .doFinally(ReconnectRunAction(mediaController))
                .onErrorResumeNext(EmptyCompletableOnError)
                .subscribe()
    }

    companion object {
        private val LOG = LoggerFactory.getLogger(MissionDownloadAction::class.java)
    }
}
