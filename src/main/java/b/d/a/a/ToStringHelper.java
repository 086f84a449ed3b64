/*
 * start opens a builder on a fixed prefix, callers append their own fields, and
 * appendDoubleAndClose adds the last double and the suffix and returns the finished string.
 */
package b.d.a.a;

/**
 * The StringBuilder steps that the flight planner data classes' toString methods share.
 */
public final class ToStringHelper {
    private ToStringHelper() {
    }

    public static StringBuilder start(final String text) {
        return new StringBuilder(text);
    }

    public static String appendDoubleAndClose(final StringBuilder builder, final double value,
                                              final String end) {
        return builder.append(value).append(end).toString();
    }
}
