/*
 * Lists the two processing templates, each carrying a fixed hyphenated name returned by
 * getFriendlyName.
 */
package com.synetec.pix4dmapper.common.data.p4d;

public enum Template {
    ThreeDModels("3d-models"), ThreeDMaps("3d-maps");

    public String friendlyName;

    Template(String friendlyName) {
        this.friendlyName = friendlyName;
    }

    public String getFriendlyName() {
        return friendlyName;
    }
}
