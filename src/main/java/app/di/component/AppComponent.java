package app.di.component;

/**
 * Root scope marker; its implementation builds the application-wide providers.
 */
public interface AppComponent {
}
