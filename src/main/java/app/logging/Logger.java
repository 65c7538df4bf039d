/*
 * Static logging facade that forwards every call to one delegate Tree, a DebugTree by default.
 * setTree swaps the delegate after passing the given tree through TreeAdapters.toTree.
 * plantAdapter adds converted adapters to whichever delegate is current. Since the delegate is a
 * single static field, every caller shares its tag and planted trees.
 */
package app.logging;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * A logger wrapper with static methods.
 * <p>
 * Defaults to {@link DebugTree}.
 */
public final class Logger {

  /**
   * The priority values 2 to 7 match those of android.util.Log, from VERBOSE up to ASSERT.
   */
  public static final int VERBOSE = 2;

  public static final int DEBUG = 3;

  public static final int INFO = 4;

  public static final int WARN = 5;

  public static final int ERROR = 6;

  public static final int ASSERT = 7;

  @NonNull
  private static Tree delegate = new DebugTree();

  private Logger() {
  }

  /**
   * Add a log adapter to trees.
   *
   * @param adapter the adapter to plant
   */
  public static void plantAdapter(@NonNull LogAdapter adapter) {
    delegate.plant(TreeAdapters.toTree(adapter));
  }

  /**
   * Remove all planted {@link Tree}s.
   */
  public static void clearTrees() {
    delegate.clearTrees();
  }

  public static void dump(@Nullable Object messageOrThr) {
    delegate.dump(messageOrThr);
  }

  public static void verbose(@NonNull String message, @Nullable Object... args) {
    delegate.verbose(message, args);
  }

  public static void error(@NonNull String message, @Nullable Object... args) {
    // Forwards a null throwable so the message-only form reaches the same delegate method as the
    // throwable form.
    delegate.error(null, message, args);
  }

  public static void error(@Nullable Throwable t, @NonNull String message, @Nullable Object... args) {
    delegate.error(t, message, args);
  }

  public static void warn(@NonNull String message, @Nullable Object... args) {
    delegate.warn(message, args);
  }

  public static void setTag(@Nullable String tag) {
    delegate.setTag(tag);
  }

  public static void log(int priority, @Nullable String tag, @Nullable String message, @Nullable Throwable t) {
    delegate.log(priority, tag, message, t);
  }

  public static void setTree(@NonNull Tree realTree) {
    // The new tree does not replace the default until this call, and plantAdapter afterwards
    // plants on the new tree.
    delegate = TreeAdapters.toTree(realTree);
  }

  public static Tree tagged(@Nullable String tag) {
    return delegate.tagged(tag);
  }

  public static void wtf(@NonNull String message, @Nullable Object... args) {
    delegate.wtf(message, args);

  }

  public static void trace(@NonNull String message, @Nullable Object... args) {
    delegate.trace(message, args);

  }

  public static void fatal(@NonNull String message, @Nullable Object... args) {
    delegate.fatal(message, args);
  }

  public static void clearTag(@Nullable String tag) {
    delegate.clearTag(tag);
  }
}
