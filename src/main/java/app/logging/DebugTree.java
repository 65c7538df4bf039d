/*
 * Writes each already-formatted line to logcat, appending any throwable's stack trace, and builds
 * a tag from the calling class when none is in force.
 */
package app.logging;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import android.util.Log;

/**
 * Writes to logcat through {@link Log}. Without a tag, the calling class's simple name is used.
 */
public class DebugTree extends Tree {

  @Override
  protected void write(int priority, @Nullable String tag, @NonNull String message, @Nullable Throwable t) {
    if (t != null) {
      String stack = Log.getStackTraceString(t);
      // An empty message, as Tree.dump sends for a throwable, becomes the bare stack with no
      // leading blank line.
      message = message.isEmpty() ? stack : message + "\n" + stack;
    }
    Log.println(priority, tag != null ? tag : callerTag(), message);
  }

  @NonNull
  private static String callerTag() {
    for (StackTraceElement element : new Throwable().getStackTrace()) {
      String name = element.getClassName();
      int inner = name.indexOf('$');
      // Cutting at '$' maps anonymous and inner classes to their outer class, so the TreeAdapters
      // wrappers are skipped too; for example, com.x.MainActivity$1 gives the tag MainActivity.
      name = inner > 0 ? name.substring(0, inner) : name;
      if (!name.equals(Logger.class.getName()) && !name.equals(Tree.class.getName())
          && !name.equals(DebugTree.class.getName()) && !name.equals(TreeAdapters.class.getName())) {
        return name.substring(name.lastIndexOf('.') + 1);
      }
    }
    // This is reached only when every frame belongs to the logging classes.
    return "Logger";
  }
}
