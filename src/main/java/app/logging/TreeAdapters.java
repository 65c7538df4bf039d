/*
 * Wraps a LogAdapter or an existing Tree as a new Tree whose write passes each resolved line on,
 * so the wrapper has its own tag and forest.
 */
package app.logging;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Turns an adapter or another tree into a {@link Tree} with its own planted trees and tag.
 */
public final class TreeAdapters {

  private TreeAdapters() {
  }

  @NonNull
  public static Tree toTree(@NonNull final LogAdapter adapter) {
    return new Tree() {
      @Override
      protected void write(int priority, @Nullable String tag, @NonNull String message, @Nullable Throwable t) {
        adapter.log(priority, tag, message, t);
      }
    };
  }

  /**
   * The wrapped tree keeps its own state; only the lines reach it.
   */
  @NonNull
  public static Tree toTree(@NonNull final Tree tree) {
    return new Tree() {
      @Override
      protected void write(int priority, @Nullable String tag, @NonNull String message, @Nullable Throwable t) {
        // Calling log rather than write sends the line through the wrapped tree's own writer and
        // forest; a non-null tag here overrides the wrapped tree's tag.
        tree.log(priority, tag, message, t);
      }
    };
  }
}
