package app.di.component;

/**
 * Scope marker for one sound session keyed by a session id.
 */
public interface SessionComponent {
}
