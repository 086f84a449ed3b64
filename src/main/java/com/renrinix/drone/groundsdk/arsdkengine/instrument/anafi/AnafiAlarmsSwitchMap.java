/*
 * Builds seven int arrays, once when the class is initialized, that turn a position of an arsdk
 * enum value into a small case number. Case numbers start at 1 and rise in the order the static
 * block writes them. Each array is sized to how many constants its enum has at runtime. Each slot
 * is written inside its own try that first reads the named constant, so a constant missing at
 * runtime leaves its slot at 0 instead of failing the whole class.
 */
package com.renrinix.drone.groundsdk.arsdkengine.instrument.anafi;

import com.renrinix.drone.sdkcore.arsdk.ArsdkFeatureArdrone3;
import com.renrinix.drone.sdkcore.arsdk.ArsdkFeatureBattery;

/** Lookup tables mapping arsdk enum ordinals to switch case numbers used by AnafiAlarms. */
public class AnafiAlarmsSwitchMap {
    /**
     * Sized and created in its own declaration, so it already exists when the static block starts;
     * the other six arrays are created inside the block, just before their own entries are
     * written.
     */
    public static final int[] BATTERY_ALERT_LEVEL = new int[ArsdkFeatureBattery.AlertLevel.values().length];
    public static final int[] BATTERY_ALERT;
    public static final int[] HEADING_LOCKED_STATE;
    public static final int[] VIBRATION_LEVEL_STATE;
    public static final int[] WIND_STATE;
    public static final int[] FORCED_LANDING_REASON;
    /**
     * Any slot that no block writes keeps Java's default 0, which no entry uses, so 0 marks a
     * value that has no case number.
     */
    public static final int[] ALERT_STATE;

    // each entry is guarded in case the enum constant is missing at runtime
    static {
        // Reading the constant into an unused local makes the JVM resolve that enum field first,
        // and a missing field throws NoSuchFieldError and skips the store below. Only that error
        // is caught, so any other failure, such as an index at or past the array length, still
        // aborts class initialization.
        try {
            ArsdkFeatureBattery.AlertLevel level = ArsdkFeatureBattery.AlertLevel.NONE;
            BATTERY_ALERT_LEVEL[0] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            ArsdkFeatureBattery.AlertLevel level = ArsdkFeatureBattery.AlertLevel.WARNING;
            BATTERY_ALERT_LEVEL[1] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            ArsdkFeatureBattery.AlertLevel level = ArsdkFeatureBattery.AlertLevel.CRITICAL;
            BATTERY_ALERT_LEVEL[2] = 3;
        } catch (NoSuchFieldError e) {}
        // Created only after the three alert-level entries are written, and sized by the Alert
        // enum, not by AlertLevel.
        BATTERY_ALERT = new int[ArsdkFeatureBattery.Alert.values().length];
        try {
            ArsdkFeatureBattery.Alert alert = ArsdkFeatureBattery.Alert.POWER_LEVEL;
            BATTERY_ALERT[0] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            ArsdkFeatureBattery.Alert alert = ArsdkFeatureBattery.Alert.TOO_COLD;
            // Positions are fixed and do not follow the order of the statements: TOO_COLD fills
            // position 2 with case 2 and TOO_HOT fills position 1 with case 3.
            BATTERY_ALERT[2] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            ArsdkFeatureBattery.Alert alert = ArsdkFeatureBattery.Alert.TOO_HOT;
            BATTERY_ALERT[1] = 3;
        } catch (NoSuchFieldError e) {}
        // Same layout as the alert-level table: OK, WARNING and CRITICAL fill positions 0, 1 and 2
        // with cases 1, 2 and 3, and any further slots stay 0.
        HEADING_LOCKED_STATE = new int[ArsdkFeatureArdrone3.PilotingstateHeadinglockedstatechangedState.values().length];
        try {
            ArsdkFeatureArdrone3.PilotingstateHeadinglockedstatechangedState state = ArsdkFeatureArdrone3.PilotingstateHeadinglockedstatechangedState.OK;
            HEADING_LOCKED_STATE[0] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            ArsdkFeatureArdrone3.PilotingstateHeadinglockedstatechangedState state = ArsdkFeatureArdrone3.PilotingstateHeadinglockedstatechangedState.WARNING;
            HEADING_LOCKED_STATE[1] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            ArsdkFeatureArdrone3.PilotingstateHeadinglockedstatechangedState state = ArsdkFeatureArdrone3.PilotingstateHeadinglockedstatechangedState.CRITICAL;
            HEADING_LOCKED_STATE[2] = 3;
        } catch (NoSuchFieldError e) {}
        // Same three-level layout as the heading table, here for the vibration-level state enum.
        VIBRATION_LEVEL_STATE = new int[ArsdkFeatureArdrone3.PilotingstateVibrationlevelchangedState.values().length];
        try {
            ArsdkFeatureArdrone3.PilotingstateVibrationlevelchangedState state = ArsdkFeatureArdrone3.PilotingstateVibrationlevelchangedState.OK;
            VIBRATION_LEVEL_STATE[0] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            ArsdkFeatureArdrone3.PilotingstateVibrationlevelchangedState state = ArsdkFeatureArdrone3.PilotingstateVibrationlevelchangedState.WARNING;
            VIBRATION_LEVEL_STATE[1] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            ArsdkFeatureArdrone3.PilotingstateVibrationlevelchangedState state = ArsdkFeatureArdrone3.PilotingstateVibrationlevelchangedState.CRITICAL;
            VIBRATION_LEVEL_STATE[2] = 3;
        } catch (NoSuchFieldError e) {}
        // Same three-level layout again, here for the wind state enum.
        WIND_STATE = new int[ArsdkFeatureArdrone3.PilotingstateWindstatechangedState.values().length];
        try {
            ArsdkFeatureArdrone3.PilotingstateWindstatechangedState state = ArsdkFeatureArdrone3.PilotingstateWindstatechangedState.OK;
            WIND_STATE[0] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            ArsdkFeatureArdrone3.PilotingstateWindstatechangedState state = ArsdkFeatureArdrone3.PilotingstateWindstatechangedState.WARNING;
            WIND_STATE[1] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            ArsdkFeatureArdrone3.PilotingstateWindstatechangedState state = ArsdkFeatureArdrone3.PilotingstateWindstatechangedState.CRITICAL;
            WIND_STATE[2] = 3;
        } catch (NoSuchFieldError e) {}
        // Only two constants are mapped: NONE gives case 1 at position 0 and BATTERY_CRITICAL_SOON
        // gives case 2 at position 1, so every other slot stays 0.
        FORCED_LANDING_REASON = new int[ArsdkFeatureArdrone3.PilotingstateForcedlandingautotriggerReason.values().length];
        try {
            ArsdkFeatureArdrone3.PilotingstateForcedlandingautotriggerReason reason = ArsdkFeatureArdrone3.PilotingstateForcedlandingautotriggerReason.NONE;
            FORCED_LANDING_REASON[0] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            ArsdkFeatureArdrone3.PilotingstateForcedlandingautotriggerReason reason = ArsdkFeatureArdrone3.PilotingstateForcedlandingautotriggerReason.BATTERY_CRITICAL_SOON;
            FORCED_LANDING_REASON[1] = 2;
        } catch (NoSuchFieldError e) {}
        // Case numbers follow the order of the statements, but positions do not. For example,
        // CRITICAL_BATTERY stores case 2 at position 3, and USER, written seventh, stores case 7
        // at position 1.
        ALERT_STATE = new int[ArsdkFeatureArdrone3.PilotingstateAlertstatechangedState.values().length];
        try {
            ArsdkFeatureArdrone3.PilotingstateAlertstatechangedState state = ArsdkFeatureArdrone3.PilotingstateAlertstatechangedState.NONE;
            ALERT_STATE[0] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            ArsdkFeatureArdrone3.PilotingstateAlertstatechangedState state = ArsdkFeatureArdrone3.PilotingstateAlertstatechangedState.CRITICAL_BATTERY;
            // With position 0 above, the positions written are 3, 6, 4, 2, 5, 1, 7 and 8. Each of
            // positions 0 to 8 is set exactly once, so any constants beyond the ninth stay 0.
            ALERT_STATE[3] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            ArsdkFeatureArdrone3.PilotingstateAlertstatechangedState state = ArsdkFeatureArdrone3.PilotingstateAlertstatechangedState.ALMOST_EMPTY_BATTERY;
            ALERT_STATE[6] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            ArsdkFeatureArdrone3.PilotingstateAlertstatechangedState state = ArsdkFeatureArdrone3.PilotingstateAlertstatechangedState.LOW_BATTERY;
            ALERT_STATE[4] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            ArsdkFeatureArdrone3.PilotingstateAlertstatechangedState state = ArsdkFeatureArdrone3.PilotingstateAlertstatechangedState.CUT_OUT;
            ALERT_STATE[2] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            ArsdkFeatureArdrone3.PilotingstateAlertstatechangedState state = ArsdkFeatureArdrone3.PilotingstateAlertstatechangedState.TOO_MUCH_ANGLE;
            ALERT_STATE[5] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            ArsdkFeatureArdrone3.PilotingstateAlertstatechangedState state = ArsdkFeatureArdrone3.PilotingstateAlertstatechangedState.USER;
            ALERT_STATE[1] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            ArsdkFeatureArdrone3.PilotingstateAlertstatechangedState state = ArsdkFeatureArdrone3.PilotingstateAlertstatechangedState.MAGNETO_PERTUBATION;
            ALERT_STATE[7] = 8;
        } catch (NoSuchFieldError e) {}
        try {
            ArsdkFeatureArdrone3.PilotingstateAlertstatechangedState state = ArsdkFeatureArdrone3.PilotingstateAlertstatechangedState.MAGNETO_LOW_EARTH_FIELD;
            // Position 8 is the highest written in any table, so this store needs at least nine
            // slots. A shorter alert-state enum would throw an error outside the caught type.
            ALERT_STATE[8] = 9;
        } catch (NoSuchFieldError e) {}
    }
}
