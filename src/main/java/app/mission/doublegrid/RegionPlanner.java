/*
 * Shared base for planners whose area is a RectangleArea. It creates the rectangle and restores it
 * from a saved plan's RectangularRegion. Each subclass supplies that region from its own plan type
 * through getRegion.
 */
package app.mission.doublegrid;

import app.common.log.AppPreferences;
import app.flight.expert.ProductExpert;
import app.geo.math.GeoUtils2;
import app.shape.area.RectangleArea;

import com.j256.ormlite.logger.Logger;
import com.j256.ormlite.logger.LoggerFactory;
import com.synetec.pix4dmapper.common.data.CameraParamsDescriptor;
import com.synetec.pix4dmapper.common.data.missiondetails.dto.MissionDetails;
import com.synetec.pix4dmapper.common.data.missiondetails.dto.RectangularRegion;

/**
 * Intermediate class that hosts common functionality for rectangular-bounded areas
 */
public abstract class RegionPlanner extends MissionPlanner {
    /**
     * This logger comes from the ORMLite logging package, unlike the SLF4J loggers in the other
     * planners.
     */
    public final Logger log2 = LoggerFactory.getLogger(RegionPlanner.class);

    public final RectangleArea rectangleGenerator;

    public RegionPlanner(CameraParamsDescriptor cameraParams, AppPreferences missionContext, ProductExpert appPreferences) {
        super(cameraParams, new RectangleArea(missionContext, appPreferences), missionContext, appPreferences);
        rectangleGenerator = (RectangleArea) generator;
    }

    @Override
    public void  updateFromMissionDetails2(MissionDetails md) {
        super.updateFromMissionDetails2(md);
        // A missing plan is logged and leaves the rectangle unchanged. Subclasses still run their
        // own checks after this returns.
        if(md.getLansaNix() == null) {
            log2.warn("Mission plan is null in updateFromMissionDetails()");
        } else {
            // getRegion casts to the subclass's plan type, so a plan of another type is logged
            // here instead of being thrown.
            try {
                RectangularRegion region = getRegion(md);
                rectangleGenerator.center = GeoUtils2.positionFromList(region.getCenterCoordinate());
                rectangleGenerator.update();
                rectangleGenerator.width = region.getSize().getWidth();
                rectangleGenerator.update();
                rectangleGenerator.height = region.getSize().getHeight();
                rectangleGenerator.update();
                rectangleGenerator.orientation = region.getRotation();
                rectangleGenerator.update();
            } catch(ClassCastException ex) {
                log2.error("Unexpected class cast exception", ex);
            }
        }
    }

    /**
     * Each subclass casts md.getLansaNix() to its own plan type and returns that plan's survey
     * region.
     */
    public abstract RectangularRegion getRegion(MissionDetails md);
}
