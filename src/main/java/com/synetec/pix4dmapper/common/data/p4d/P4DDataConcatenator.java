/*
 * Merges several project data objects into one. A single input is returned unchanged. With more
 * inputs, a new object marked concatenated gets the shared template, every image location and one
 * hull built from all ROI points.
 */
package com.synetec.pix4dmapper.common.data.p4d;

import app.flight.expert.ProductExpertRegistry;
import app.drone.type.GeoHullUtils;
import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;

import com.synetec.pix4dmapper.common.data.ImageLocation;

import java.util.LinkedHashMap;
import java.util.List;

public class P4DDataConcatenator {

    public static P4DData concatenate(ProductExpertRegistry directory, List<P4DData> p4dDatas) {
        // An empty list makes get(0) throw IndexOutOfBoundsException. A one-element list returns
        // that same object, not a copy.
        P4DData p4dData = p4dDatas.get(0);
        if (p4dDatas.size() > 1) {
            p4dData = new P4DData(directory);
            p4dData.setIsConcatenated(true);
            p4dData.setTemplate(findCommonTemplate(p4dDatas));
            p4dData.setImageLocationsByNameMap(findAllImageLocations(p4dDatas));
            p4dData.setRoiPoints(GeoHullUtils.bufferedHull(Stream.of(p4dDatas)
                                  .flatMap(data -> Stream.of(data.getRoiPoints()))
                                  .collect(Collectors.toList()), 0.0));
        }
        return p4dData;
    }

    public static LinkedHashMap<String, ImageLocation> findAllImageLocations(
            List<P4DData> p4dDatas) {
        LinkedHashMap<String, ImageLocation> newlyGeolocatedMap = new LinkedHashMap<>();
        for (P4DData p4DData : p4dDatas) {
            // On duplicate image names the later input's value wins, while the key keeps the
            // position of its first insertion in the LinkedHashMap.
            newlyGeolocatedMap.putAll(p4DData.getImageLocationsByNameMap());
        }
        return newlyGeolocatedMap;
    }

    public static Template findCommonTemplate(List<P4DData> p4dDatas) {
        for (P4DData p4dData : p4dDatas) {
            // ThreeDMaps wins if any input uses it. For example, [ThreeDModels, ThreeDMaps] gives
            // ThreeDMaps, and only inputs with no ThreeDMaps give ThreeDModels.
            if (p4dData.getTemplate() == Template.ThreeDMaps) {
                return Template.ThreeDMaps;
            }
        }
        return Template.ThreeDModels;
    }
}
