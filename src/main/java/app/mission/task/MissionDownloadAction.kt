package app.mission.task

import app.drone.control.channel.Request
import app.mission.EmptyCompletableOnError
import app.mission.ImageDownloadErrorHandler
import app.mission.MediaController
import app.mission.MediaListMissionMapper
import app.mission.PrevCurrentCombiner
import app.mission.ReconnectRunAction
import java.io.File
import org.slf4j.LoggerFactory

class MissionDownloadAction(private val missionDir: File, private val mediaController: MediaController) : Request() {

    override fun execute() {
        val missionDirPath = missionDir.path
        // Any running download is disposed before a new one starts, so only one download runs at a
        // time.
        mediaController.disposables?.dispose()
        mediaController.disposables = mediaController
                .listMissionMedia(missionDirPath)
                .subscribeOn(mediaController.ioScheduler)
                .flatMapObservable(MediaListMissionMapper(mediaController, missionDirPath))
                .scan(PrevCurrentCombiner(mediaController))
                .doOnError(ImageDownloadErrorHandler(mediaController))
                .doFinally(ReconnectRunAction(mediaController))
                .onErrorResumeNext(EmptyCompletableOnError)
                .subscribe()
    }

    companion object {
        private val LOG = LoggerFactory.getLogger(MissionDownloadAction::class.java)
    }
}
