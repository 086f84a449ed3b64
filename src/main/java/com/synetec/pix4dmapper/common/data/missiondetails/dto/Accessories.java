/*
 * Holds a device's remote-controller choice as a nested enum that Gson reads and writes by the
 * strings in its SerializedName tags. The enum also keeps a string-to-constant map, filled once
 * when the enum class loads, so fromValue can turn a stored string back into a constant.
 */
package com.synetec.pix4dmapper.common.data.missiondetails.dto;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public class Accessories {

    @SerializedName("remoteController")
    public RemoteController mRemoteController;

    public RemoteController getRemoteController() {
        return mRemoteController;
    }

    public void setRemoteController(RemoteController remoteController) {
        this.mRemoteController = remoteController;
    }

    public enum RemoteController {

        @SerializedName("default") DEFAULT("default"),
        @SerializedName("Sky Controller") SKY_CONTROLLER("Sky Controller"),
        @SerializedName("ST-16") ST_16("ST-16")
        ;
        public final String value;
        /**
         * Keyed by each constant's value string and filled in the static block below, because an
         * enum constructor may not touch a non-constant static field.
         */
        public final static Map<String, RemoteController> CONSTANTS = new HashMap<>();

        static {
            for (RemoteController c: values()) {
                CONSTANTS.put(c.value, c);
            }
        }

        RemoteController(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return this.value;
        }

        public String value() {
            return this.value;
        }

        /**
         * Exact, case-sensitive lookup: "ST-16" gives ST_16, while "st-16", any unknown string or
         * null throws IllegalArgumentException.
         */
        public static RemoteController fromValue(String value) {
            RemoteController constant = CONSTANTS.get(value);
            if (constant == null) {
                throw new IllegalArgumentException(value);
            } else {
                return constant;
            }
        }

    }

}
