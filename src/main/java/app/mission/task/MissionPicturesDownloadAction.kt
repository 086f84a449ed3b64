package app.mission.task

import app.drone.control.channel.Request
import app.mission.FallbackPhotoFetcher
import app.mission.ImagesListConsumer
import app.mission.ImagesListErrorHandler
import app.mission.MediaController
import app.mission.PictureListMapper
import io.reactivex.rxkotlin.zipWith
import java.io.File

class MissionPicturesDownloadAction(private val missionDir: File, private val mediaController: MediaController) : Request() {

    override fun execute() {
        val missionDirPath = missionDir.path
        // Drone media and the pictures recorded for the mission are listed together; both must
        // succeed for the mapper to run.
        mediaController.listMissionMedia(missionDirPath)
                .zipWith(mediaController.missionHelper.readMissionPictures(missionDirPath))
                .map(PictureListMapper(mediaController))
                .subscribeOn(mediaController.ioScheduler)
                .observeOn(mediaController.mainScheduler)
                .onErrorResumeNext(FallbackPhotoFetcher(mediaController, missionDirPath))
                .subscribe(
                        ImagesListConsumer(mediaController),
                        ImagesListErrorHandler(mediaController))
    }
}
