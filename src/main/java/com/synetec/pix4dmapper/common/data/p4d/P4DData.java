/*
 * Holds one project's data: image locations keyed by image name in insertion order, the ROI points
 * and the processing template. The injected constructor starts with an empty map, an empty list
 * and ThreeDMaps. The five-argument constructor takes existing data and asks the product expert
 * for the drone type whether images are geotagged. Gson skips transient fields by default, so the
 * registry and both flags do not travel with serialized data.
 */
package com.synetec.pix4dmapper.common.data.p4d;

import app.flight.expert.ProductExpert;
import app.flight.expert.ProductExpertRegistry;
import app.drone.type.GeoHullUtils;

import com.synetec.pix4dmapper.common.data.ImageLocation;
import com.synetec.pix4dmapper.common.data.Location2D;
import com.synetec.pix4dmapper.common.data.drone.Drone;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import javax.inject.Inject;

public class P4DData {

    public final transient ProductExpertRegistry mProductExpertDirectory;

    public LinkedHashMap<String, ImageLocation> mImageLocationsByNameMap;

    public List<Location2D> mRoiPoints;

    public Template mTemplate;

    /**
     * Stays false after the injected constructor until setAreImagesGeolocated is called.
     */
    public transient boolean mAreImagesGeolocated = false;

    public transient boolean mIsConcatenated = false;

    @Inject
    public P4DData(ProductExpertRegistry productExpertDirectory) {
        mProductExpertDirectory = productExpertDirectory;
        mImageLocationsByNameMap = new LinkedHashMap<>();
        mRoiPoints = new ArrayList<>();
        mTemplate = Template.ThreeDMaps;
    }

    public P4DData(ProductExpertRegistry productExpertDirectory,
            LinkedHashMap<String, ImageLocation> imageLocationsByNameMap,
            List<Location2D> roiPoints,
            Template template,
            Drone.Type droneType) {
        mProductExpertDirectory = productExpertDirectory;
        mImageLocationsByNameMap = imageLocationsByNameMap;
        mRoiPoints = roiPoints;
        mTemplate = template;
        // The expert returned here is used without a null check, so the registry must hold an
        // expert for droneType.
        ProductExpert productExpert = mProductExpertDirectory.getExpert(droneType);
        mAreImagesGeolocated = productExpert.supports(ProductExpert.Capability.GEOTAGGED_IMAGES);
    }

    public boolean areImagesGeolocated() {
        return mAreImagesGeolocated;
    }

    public LinkedHashMap<String, ImageLocation> getImageLocationsByNameMap() {
        return mImageLocationsByNameMap;
    }

    public List<Location2D> getRoiPoints() {
        return mRoiPoints;
    }

    public Template getTemplate() {
        return mTemplate;
    }

    public boolean isConcatenated() {
        return mIsConcatenated;
    }

    /**
     * Removing a name that is not present does nothing, and the ROI points are left as they are
     * until updateRoiPoints runs.
     */
    public void removeImageLocation(String imageName) {
        mImageLocationsByNameMap.remove(imageName);
    }

    public void setAreImagesGeolocated(boolean areImagesGeolocated) {
        mAreImagesGeolocated = areImagesGeolocated;
    }

    /**
     * Copies entries into the existing map rather than keeping the argument, so anyone holding the
     * old map reference sees the new contents. Passing this object's own map empties it, because
     * clear runs before putAll.
     */
    public void setImageLocationsByNameMap(LinkedHashMap<String, ImageLocation> imageLocationsByNameMap) {
        mImageLocationsByNameMap.clear();
        mImageLocationsByNameMap.putAll(imageLocationsByNameMap);
    }

    public void setIsConcatenated(boolean isConcatenated) {
        mIsConcatenated = isConcatenated;
    }

    /**
     * Unlike setImageLocationsByNameMap, this keeps the given list itself.
     */
    public void setRoiPoints(List<Location2D> roiPoints) {
        mRoiPoints = roiPoints;
    }

    public void setTemplate(Template template) {
        mTemplate = template;
    }

    /**
     * Replaces the ROI with the GeoHullUtils hull of all current image locations, passing 5 as the
     * second argument. Call it after the image map changes so the outline follows the images.
     */
    public void updateRoiPoints() {
        mRoiPoints = GeoHullUtils.hullOfImageLocations(new ArrayList<>(mImageLocationsByNameMap.values()), 5D);
    }
}
