/*
 * Lists the two basemap kinds; each bundles three resource ids: a basemap-type string, the icon
 * for its toggle button and a level label string, and the getters expose the label and the icon.
 */
package com.synetec.pix4dmapper.frontend.uistatetypes;

import com.synetec.pix4dmapper.R;

public enum MapType {
    STREET(R.string.basemap_type_street, R.drawable.btn_map_street, R.string.street_level),
    SATELLITE(R.string.basemap_type_satellite, R.drawable.btn_map_sat, R.string.satellite_level);

    public final int mMapId;
    public final int mToggleIcon;
    public final int mStringResourceId;

    MapType(int mapId, int toggleIcon, int stringResourceId) {
        this.mMapId = mapId;
        this.mToggleIcon = toggleIcon;
        this.mStringResourceId = stringResourceId;
    }

    public int getStringResourceId() {
        return mStringResourceId;
    }

    public int getToggleIcon() {
        return mToggleIcon;
    }
}
