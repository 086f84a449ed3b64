// Stand-in for the drone SDK (a device), written from the app's callers; see stubs/README.md.
package com.renrinix.drone.groundsdk.facility.firmware;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** "major.minor.patch" with an optional "-alphaN", "-betaN" or "-rcN"; ordered oldest first. */
public final class FirmwareVersion implements Comparable<FirmwareVersion> {
    public enum Type { DEVELOPMENT, ALPHA, BETA, RELEASE_CANDIDATE, RELEASE }

    private static final Pattern FORMAT = Pattern.compile("(\\d+)\\.(\\d+)\\.(\\d+)(?:-(alpha|beta|rc)(\\d+))?");

    private final int major, minor, patch, build;
    private final Type type;

    private FirmwareVersion(int major, int minor, int patch, Type type, int build) {
        this.major = major;
        this.minor = minor;
        this.patch = patch;
        this.type = type;
        this.build = build;
    }

    /** Null when the text is not a version. */
    public static FirmwareVersion parse(String text) {
        Matcher m = text == null ? null : FORMAT.matcher(text.trim());
        if (m == null || !m.matches()) return null;
        Type type = Type.RELEASE;
        if (m.group(4) != null) {
            type = m.group(4).equals("alpha") ? Type.ALPHA : m.group(4).equals("beta") ? Type.BETA : Type.RELEASE_CANDIDATE;
        }
        int build = m.group(5) == null ? 0 : Integer.parseInt(m.group(5));
        if (Integer.parseInt(m.group(1)) == 0 && Integer.parseInt(m.group(2)) == 0 && Integer.parseInt(m.group(3)) == 0) {
            type = Type.DEVELOPMENT;
        }
        return new FirmwareVersion(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)),
                Integer.parseInt(m.group(3)), type, build);
    }

    public int getMajor() { return major; }

    public int getMinor() { return minor; }

    public int getPatch() { return patch; }

    public Type getType() { return type; }

    public int getBuildNumber() { return build; }

    @Override
    public int compareTo(FirmwareVersion o) {
        int c = Integer.compare(major, o.major);
        if (c == 0) c = Integer.compare(minor, o.minor);
        if (c == 0) c = Integer.compare(patch, o.patch);
        if (c == 0) c = type.compareTo(o.type);
        if (c == 0) c = Integer.compare(build, o.build);
        return c;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof FirmwareVersion && compareTo((FirmwareVersion) o) == 0;
    }

    @Override
    public int hashCode() {
        return ((major * 31 + minor) * 31 + patch) * 31 + type.ordinal() * 7 + build;
    }

    @Override
    public String toString() {
        String base = major + "." + minor + "." + patch;
        switch (type) {
            case ALPHA: return base + "-alpha" + build;
            case BETA: return base + "-beta" + build;
            case RELEASE_CANDIDATE: return base + "-rc" + build;
            default: return base;
        }
    }
}
