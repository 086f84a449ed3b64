package app.missions.pictures

import app.galsavio.handlers.AttitudeExtractor
import app.galsavio.handlers.PictureListReader
import app.galsavio.handlers.VelocityExtractor
import app.feed.AttitudeRecord
import app.feed.CameraRecord
import app.feed.VelocityRecord
import com.synetec.libplugins.protocol.message.response.MissionPicturesListMessage
import com.synetec.datastructs.Attitude
import com.synetec.datastructs.Velocity
import io.reactivex.Flowable
import io.reactivex.functions.Function
import io.reactivex.Single
import java.io.File
import org.slf4j.LoggerFactory

/**
 * Builds picture descriptors from the galsavio log kept in a mission directory.
 */
@Suppress("UNCHECKED_CAST")
object PictureIdentifierProvider {
    private val LOG = LoggerFactory.getLogger(PictureIdentifierProvider::class.java)

    fun fetchPictureDescriptors(missionDir: String): Single<List<MissionPicturesListMessage.PictureDescriptor>> {
        LOG.debug("fetch images taken for file at directory {}", missionDir)
        // The log file must exist as "galsavio.log" in the mission directory, or opening the
        // stream throws before any Single is returned.
        val galsaVioHelper = PictureListReader(File(missionDir, "galsavio.log").inputStream())
        val events = galsaVioHelper.readEvents()
        // combineLatest emits only once every stream has produced a value, pairing each new camera
        // record with the latest position and attitude seen so far (the three read one pass of the
        // log, all subscribed before it starts, so they see the records in the file's order).
        return events.publish { events -> Flowable.combineLatest(events
                .compose<CameraRecord> { PictureListReader.filterByType(CameraRecord::class.java, it) }
                .filter(PictureListReader::hasPictureName),
                events
                        .compose<VelocityRecord> { PictureListReader.filterByType(VelocityRecord::class.java, it) }
                        .map(VelocityExtractor.INSTANCE as Function<VelocityRecord, Velocity>),
                events.compose<AttitudeRecord> { PictureListReader.filterByType(AttitudeRecord::class.java, it) }.map(AttitudeExtractor.INSTANCE as Function<AttitudeRecord, Attitude>),
                galsaVioHelper::toPictureDescriptor) }
                .distinct(PictureListReader::identifierOf).toList().map(galsaVioHelper::sortPictures)
    }

    /** The times of the first and last photos in the mission's galsavio log. */
    fun missionStartStop(missionDir: String): Single<Pair<Long, Long>> =
        PictureListReader(File(missionDir, "galsavio.log").inputStream()).readEvents()
            .compose<CameraRecord> { PictureListReader.filterByType(CameraRecord::class.java, it) }
            .map { it.photoTime }.map(LongToPairMapper).reduce(PairCombiner).toSingle()
}
