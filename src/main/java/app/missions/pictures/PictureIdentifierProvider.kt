package app.missions.pictures

import app.galsavio.handlers.AttitudeExtractor
import app.galsavio.handlers.PictureListReader
import app.galsavio.handlers.PositionExtractor
import app.feed.AttitudeRecord
import app.feed.CameraRecord
import app.feed.VelocityRecord
import com.synetec.libplugins.protocol.message.response.MissionPicturesListMessage
import io.reactivex.Flowable
import io.reactivex.Single
import java.io.File
import org.slf4j.LoggerFactory

/**
 * Builds picture descriptors from the galsavio log kept in a mission directory.
 */
object PictureIdentifierProvider {
    private val LOG = LoggerFactory.getLogger(PictureIdentifierProvider::class.java)

    fun fetchPictureDescriptors(missionDir: String): Single<List<MissionPicturesListMessage.PictureDescriptor>> {
        LOG.debug("fetch images taken for file at directory {}", missionDir)
        // The log file must exist as "galsavio.log" in the mission directory, or opening the
        // stream throws before any Single is returned.
        val galsaVioHelper = PictureListReader(File(missionDir, "galsavio.log").inputStream())
        val events = galsaVioHelper.readEvents()
        // combineLatest emits only once every stream has produced a value, pairing each new camera
        // record with the latest position and attitude seen so far.
        return Flowable.combineLatest(events
                .compose<CameraRecord> { PictureListReader.filterByType(CameraRecord::class.java, it) }
                .filter(PictureListReader::hasPictureName),
                events
                        .compose<VelocityRecord> { PictureListReader.filterByType(VelocityRecord::class.java, it) }
                        .map(PositionExtractor),
                events.compose<AttitudeRecord> { PictureListReader.filterByType(AttitudeRecord::class.java, it) }.map(AttitudeExtractor),
                galsaVioHelper::toPictureDescriptor)
                .distinct(PictureListReader::identifierOf).toList().map(galsaVioHelper::toPictureIdentifiers)
    }
}
