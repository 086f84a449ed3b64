/*
 * Five named int constants for xml entries. Their values rise down the list, with 2132017157
 * through 2132017163 unused between the first two.
 */
package com.synetec.pluginparrot2;

public final class R$xml {
    public static final int gsdk_usb_rc_filter = 2132017156;
    public static final int standalone_badge = 2132017164;
    public static final int standalone_badge_gravity_bottom_end = 2132017165;
    public static final int standalone_badge_gravity_bottom_start = 2132017166;
    public static final int standalone_badge_gravity_top_start = 2132017167;
}
