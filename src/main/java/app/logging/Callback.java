package app.logging;

/**
 * Marker type with no methods; implementations declare their own result methods.
 */
public interface Callback<T> {}
