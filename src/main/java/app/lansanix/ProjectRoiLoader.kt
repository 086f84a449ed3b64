/*
 * Computes the geographic bounding box of a project region-of-interest file. It reads and parses
 * the file, then feeds three kinds of coordinates into one box: two corners of each ground
 * overlay, every coordinate of the flattened region geometries, and every point. A missing file
 * returns null. A file with no geometry returns a box to which nothing was added.
 */
package app.lansanix

import app.mission.flight.BoundingBox2
import com.synetec.pix4dmapper.common.data.ProjectROI
import com.synetec.pix4dmapper.common.data.kml.KmlGroundOverlay
import org.apache.commons.io.FileUtils
import java.io.File
import java.nio.charset.Charset
import org.slf4j.LoggerFactory

object ProjectRoiLoader {
    private val LOG = LoggerFactory.getLogger(ProjectRoiLoader::class.java)

    @JvmStatic
    fun loadBounds(projectRoiFile: File): BoundingBox2? {
        var boundingBox2: BoundingBox2? = null
        // Only an existing file is read; otherwise boundingBox2 stays null and is returned as is.
        if (projectRoiFile.exists()) {
            val projectRoi: ProjectROI =
                ProjectROI.fromString(FileUtils.readFileToString(projectRoiFile, Charset.defaultCharset()))
            boundingBox2 = BoundingBox2()
            var i: Int
            if (projectRoi.groundOverlays.size > 0) {
                i = 0
                while (i < projectRoi.groundOverlays.size) {
                    // Every overlay element is cast to KmlGroundOverlay, so an element of another
                    // type throws here.
                    val groundOverlay: KmlGroundOverlay =
                        projectRoi.groundOverlays.get(i) as KmlGroundOverlay
                    // The north-west and south-east corners are opposite, so together they span
                    // the overlay's whole latLonBox.
                    boundingBox2.includeCoordinates(
                        groundOverlay.latLonBox.north,
                        groundOverlay.latLonBox.west
                    )
                    boundingBox2.includeCoordinates(
                        groundOverlay.latLonBox.south,
                        groundOverlay.latLonBox.east
                    )
                    i++
                }
            }
            // The same i serves as the coordinate index, reset to 0 for each line string.
            for (lineString in projectRoi.getFlattenedRegionGeometries()) {
                i = 0
                while (i < lineString.coordinates.size) {
                    val (latitude, longitude) = lineString.coordinates.get(i)
                    boundingBox2.includeCoordinates(
                        latitude,
                        longitude
                    )
                    i++
                }
            }
            for (kmlPoint in projectRoi.allPoints) {
                boundingBox2.includeCoordinates(
                    kmlPoint.coordinate.latitude,
                    kmlPoint.coordinate.longitude
                )
            }
        }
        return boundingBox2
    }
}
