// Stand-in for the drone SDK (a device), written from the app's callers; see stubs/README.md.
package com.renrinix.drone.groundsdk.internal;

import android.content.Context;

import com.renrinix.drone.groundsdk.device.DeviceModel;
import com.renrinix.drone.groundsdk.device.Drone;
import com.renrinix.drone.groundsdk.device.RemoteControl;

import java.util.LinkedHashSet;
import java.util.Set;

/** Session configuration; read for logging only. */
public final class GroundSdkConfig {
    public enum OfflineSettingsMode { OFF, MODEL, ON }

    private static GroundSdkConfig instance;

    public static synchronized GroundSdkConfig get(Context context) {
        if (instance == null) instance = new GroundSdkConfig();
        return instance;
    }

    public boolean isWifiEnabled() { return true; }

    public Set<DeviceModel> getSupportedDevices() {
        Set<DeviceModel> models = new LinkedHashSet<>();
        for (Drone.Model m : Drone.Model.values()) models.add(m);
        for (RemoteControl.Model m : RemoteControl.Model.values()) models.add(m);
        return models;
    }

    public OfflineSettingsMode getOfflineSettingsMode() { return OfflineSettingsMode.OFF; }

    public boolean shouldAutoSelectWifiCountry() { return false; }

    public boolean isCrashReportEnabled() { return false; }

    public boolean isBlackBoxEnabled() { return false; }

    public boolean isFlightLogEnabled() { return false; }

    public boolean isFlightDataEnabled() { return false; }
}
