package app.di.component;

/**
 * Scope marker for objects that live as long as one activity; it declares no methods.
 */
public interface ActivityComponent {
}
