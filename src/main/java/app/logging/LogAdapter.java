package app.logging;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Receives every line logged through {@link Logger} once planted with
 * {@link Logger#plantAdapter(LogAdapter)}.
 */
public interface LogAdapter {

  /**
   * @param priority one of the {@link Logger} priorities (2 to 7, as android.util.Log)
   * @param tag      the tag in force, may be null
   * @param message  the formatted message
   * @param t        the throwable logged with it, may be null
   */
  void log(int priority, @Nullable String tag, @NonNull String message, @Nullable Throwable t);
}
