/*
 * Plans free-flight missions, whose area is a ManualArea rebuilt from the positions where photos
 * were actually taken, not from a generated plan. A restore buffers the photo positions by 10.0
 * into a hull and loads the result as the area's vertices. createLansaNix returns null, so
 * generateLansaNix builds no waypoints for this planner.
 */
package app.mission.doublegrid;

import app.common.log.AppPreferences;
import app.drone.type.GeoHullUtils;
import app.flight.expert.ProductExpert;
import app.shape.area.ManualArea;

import com.synetec.datastructs.Position;
import com.synetec.flightplanner.LansaNix;
import com.synetec.pix4dmapper.common.data.CameraParamsDescriptor;
import com.synetec.pix4dmapper.common.data.missiondetails.dto.GeoCoordinate;
import com.synetec.pix4dmapper.common.data.missiondetails.dto.MissionDetails;
import com.synetec.pix4dmapper.common.data.missiondetails.dto.MissionType;
import com.synetec.pix4dmapper.common.data.missiondetails.dto.Photo;

import java.util.ArrayList;
import java.util.List;

public class FreeFlightPlanner extends MissionPlanner {

    public final ManualArea surveyor;
    public FreeFlightPlanner(CameraParamsDescriptor cameraParams, AppPreferences prefs, ProductExpert settings) {
        super(cameraParams, new ManualArea(prefs, settings),  prefs, settings);
        // This is the same object as generator, kept with its concrete type so its vertices can be
        // edited.
        surveyor = (ManualArea) generator;
    }

    @Override
    public void  updateFromMissionDetails2(MissionDetails md) {
        super.updateFromMissionDetails2(md);
        // With no recorded photos nothing is restored, but listeners are still notified at the
        // end.
        if (md.getActual() != null && md.getActual().getPhotos() != null) {
            if(!MissionType.FREEFLIGHT.equals(md.getLansaNix().getMissionType())) {
                throw new RuntimeException("Incorrect mission plan!");
            } else {
                List<Position> freelightPositions = new ArrayList<>();
                if (md.getActual() != null && md.getActual().getPhotos() != null) {
                    for (Photo photo : md.getActual().getPhotos()) {
                        // Only latitude and longitude are taken from each photo pose. The altitude
                        // is dropped.
                        GeoCoordinate location = photo.getPose().getLocation();
                        freelightPositions.add(new Position(location.getLatitude(), location.getLongitude()));
                    }

                    List<Position> bufferedPositions = GeoHullUtils.bufferPositions(freelightPositions, 10.0);
                    // The selection is cleared before the vertices are replaced. The center is
                    // then recomputed and onMoved fired, so observers see the new shape.
                    surveyor.clearSelection();
                    surveyor.vertices.clear();
                    surveyor.vertices.addAll(bufferedPositions);
                    surveyor.updateCenterFromVertices();
                    surveyor.onMoved.accept(surveyor);
                }
            }
        }
        changeNotifier.accept(this);
    }

    @Override
    public LansaNix createLansaNix() {
        // Returns null, so generateLansaNix stops before building a flight plan.
        return null;
    }
}
