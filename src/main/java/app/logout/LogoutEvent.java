/*
 * Analytics event named logout whose reason param is the enum name lower-cased, so UNAUTHORIZED
 * becomes unauthorized.
 */
package app.logout;

import app.analytics.AnalyticsEvent;

/**
 * Tracked when the session ends without the user asking for it; the reason goes in the params.
 */
public class LogoutEvent extends AnalyticsEvent {

    public enum Reason {
        UNAUTHORIZED
    }

    public LogoutEvent(Reason reason) {
        super("logout");
        params.put("reason", reason.name().toLowerCase());
    }
}
