/*
 * Carries the session id that createSession turns into both AudioStreamId values.
 */
package app.di.module;

public class SessionIdHolder {

    public final int sessionId;

    public SessionIdHolder(int sessionId) {

        this.sessionId = sessionId;
    }
}
