/*
 * Picks a processing template from a flight plan, with overloads for two plan types. A plan typed
 * grid, double grid or circular maps to ThreeDMaps, and any other type maps to ThreeDModels. The
 * LansaNix overload reads getPlanType, while the AbstractLansaNix overload reads getMissionType
 * and also accepts polygon.
 */
package com.synetec.pix4dmapper.common.data.p4d;

import com.synetec.flightplanner.LansaNix;
import com.synetec.flightplanner.LansaNixType;
import com.synetec.pix4dmapper.common.data.missiondetails.dto.AbstractLansaNix;
import com.synetec.pix4dmapper.common.data.missiondetails.dto.MissionType;

public class TemplateFactory {

    public static Template getTemplate(LansaNix lansaNix) {
        if (lansaNix != null && is3DMaps(lansaNix)) {
            return Template.ThreeDMaps;
        }
        return Template.ThreeDModels;
    }

    public static boolean is3DMaps(LansaNix lansaNix) {
        // The checks short-circuit in the order grid, double grid, circular. A GRID plan stops
        // after the first comparison, and a non-matching plan calls getPlanType three times.
        return isGrid(lansaNix) || isDoubleGrid(lansaNix) || isCircular(lansaNix);
    }

    /**
     * These LansaNix checks do not handle null; only getTemplate guards against it.
     */
    public static boolean isCircular(LansaNix lansaNix) {
        return lansaNix.getPlanType() == LansaNixType.CIRCULAR;
    }

    public static boolean isDoubleGrid(LansaNix lansaNix) {
        return lansaNix.getPlanType() == LansaNixType.DOUBLE_GRID;
    }

    public static boolean isGrid(LansaNix lansaNix) {
        return lansaNix.getPlanType() == LansaNixType.GRID;
    }

    public static boolean isPolygon(AbstractLansaNix lansaNix) {
        // The == comparison on enum constants checks identity, so a null mission type gives false
        // rather than throwing.
        return lansaNix.getMissionType() == MissionType.POLYGON;
    }

    public static boolean isCircular(AbstractLansaNix lansaNix) {
        return lansaNix.getMissionType() == MissionType.CIRCULAR;
    }

    public static boolean isDoubleGrid(AbstractLansaNix lansaNix) {
        return lansaNix.getMissionType() == MissionType.DOUBLE_GRID;
    }

    public static boolean isGrid(AbstractLansaNix lansaNix) {
        return lansaNix.getMissionType() == MissionType.GRID;
    }

    /**
     * A null plan gives ThreeDModels; polygon also counts as 3D maps here, unlike the LansaNix
     * overload.
     */
    public static Template getTemplate(AbstractLansaNix lansaNix) {
        if (lansaNix != null && is3DMaps(lansaNix)) {
            return Template.ThreeDMaps;
        }
        return Template.ThreeDModels;
    }

    public static boolean is3DMaps(AbstractLansaNix lansaNix) {
        // The checks stop at the first match in the order grid, double grid, circular, polygon.
        // For example, a POLYGON mission fails the first three checks and then returns true.
        return isGrid(lansaNix) || isDoubleGrid(lansaNix) || isCircular(lansaNix) || isPolygon(lansaNix);
    }
}
