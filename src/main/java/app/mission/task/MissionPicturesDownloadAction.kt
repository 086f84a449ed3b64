package app.mission.task

import app.drone.control.channel.Request2
import app.mission.FallbackPhotoFetcher
import app.mission.ImagesListConsumer
import app.mission.ImagesListErrorHandler
import app.mission.MissionMediaSync
import app.mission.PictureListMapper
import io.reactivex.Single
import io.reactivex.rxkotlin.zipWith
import java.io.File

class MissionPicturesDownloadAction(private val missionDir: File, private val mediaController: MissionMediaSync) : Request2() {

    override fun execute2() {
        val missionDirPath = missionDir.path
        // Drone media and the pictures recorded for the mission are listed together; both must
        // succeed for the mapper to run (a mission without its flight log fails here, not on the
        // command's thread).
        Single.defer { mediaController.listMissionMedia(missionDirPath)
                .zipWith(mediaController.missionHelper.fetchPictureDescriptors(missionDirPath)) }
                .map(PictureListMapper(mediaController))
                .subscribeOn(mediaController.ioScheduler)
                .observeOn(mediaController.mainScheduler)
                .onErrorResumeNext(FallbackPhotoFetcher(mediaController, missionDirPath))
                .subscribe(
                        ImagesListConsumer(mediaController),
                        ImagesListErrorHandler(mediaController))
    }
}
