package app.mapoverlay;

/**
 * A receiver of progress values for a long operation.
 */
public interface ProgressCallback {
  /**
   * Reports completion progress.
   *
   * @param   percentage  Percentage complete.
   */
  void onProgress(int percentage);
}
