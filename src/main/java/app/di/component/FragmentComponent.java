package app.di.component;

/**
 * Scope marker for objects tied to a single fragment's lifetime.
 */
public interface FragmentComponent {
}
