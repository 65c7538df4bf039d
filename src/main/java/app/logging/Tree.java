/*
 * Formats each call once, sending a message through String.format only when arguments are given.
 * log then resolves the tag, taking the call's own tag or else this tree's, writes the line and
 * passes the same line and tag to every planted tree, which writes and passes it on in turn. The
 * forest is a copy-on-write list, so planting or clearing during a log call leaves the loop in
 * progress untouched. The tag is volatile, so other threads see a change.
 */
package app.logging;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * One log destination. Every call is formatted here, written by {@link #write} and then handed on
 * to the trees planted on this one.
 */
public abstract class Tree {

  /**
   * Holds the trees that receive every line after this tree's own write, in the order they were
   * planted.
   */
  private final List<Tree> forest = new CopyOnWriteArrayList<>();

  /**
   * Tag for calls that name none; null leaves the choice to the writer.
   */
  @Nullable
  private volatile String tag;

  /**
   * Write one line that is already formatted; the tag is the one in force, possibly null.
   */
  protected abstract void write(int priority, @Nullable String tag, @NonNull String message,
      @Nullable Throwable t);

  public void plant(@NonNull Tree tree) {
    forest.add(tree);
  }

  public void clearTrees() {
    forest.clear();
  }

  public void setTag(@Nullable String tag) {
    this.tag = tag;
  }

  /**
   * Drop the tag, but only if it is still the given one, so a caller clears no tag set by another.
   */
  public void clearTag(@Nullable String tag) {
    // A null argument never clears anything.
    if (tag != null && tag.equals(this.tag)) {
      this.tag = null;
    }
  }

  /**
   * A tree that logs through this one under the given tag.
   */
  @NonNull
  public Tree tagged(@Nullable String tag) {
    // The new tree writes by calling this tree's log, so each line still reaches this tree's
    // writer and forest, but under the given tag; tagged(null) falls back to this tree's own tag.
    Tree tree = TreeAdapters.toTree(this);
    tree.setTag(tag);
    return tree;
  }

  public void verbose(@NonNull String message, @Nullable Object... args) {
    log(Logger.VERBOSE, null, format(message, args), null);
  }

  public void warn(@NonNull String message, @Nullable Object... args) {
    log(Logger.WARN, null, format(message, args), null);
  }

  public void error(@Nullable Throwable t, @NonNull String message, @Nullable Object... args) {
    log(Logger.ERROR, null, format(message, args), t);
  }

  public void wtf(@NonNull String message, @Nullable Object... args) {
    log(Logger.ASSERT, null, format(message, args), null);
  }

  public void fatal(@NonNull String message, @Nullable Object... args) {
    log(Logger.ASSERT, null, format(message, args), null);
  }

  /**
   * Verbose line followed by the stack of the calling code.
   */
  public void trace(@NonNull String message, @Nullable Object... args) {
    // The stack is taken here, so its first frame is trace itself and the caller comes next.
    log(Logger.VERBOSE, null, format(message, args) + "\n" + Log.getStackTraceString(new Throwable()), null);
  }

  /**
   * Debug line of any object; a throwable is logged with its stack trace.
   */
  public void dump(@Nullable Object messageOrThr) {
    if (messageOrThr instanceof Throwable) {
      // The empty message lets the writer print the stack on its own.
      log(Logger.DEBUG, null, "", (Throwable) messageOrThr);
    } else {
      // String.valueOf turns a null argument into the text "null".
      log(Logger.DEBUG, null, String.valueOf(messageOrThr), null);
    }
  }

  public void log(int priority, @Nullable String tag, @Nullable String message, @Nullable Throwable t) {
    String useTag = tag != null ? tag : this.tag;
    // A null message becomes empty because write requires a non-null message.
    String line = message != null ? message : "";
    write(priority, useTag, line, t);
    for (Tree tree : forest) {
      // Planted trees receive the resolved tag, so their own tag applies only when this call and
      // this tree both have none.
      tree.log(priority, useTag, line, t);
    }
  }

  @NonNull
  private static String format(@NonNull String message, @Nullable Object... args) {
    // Without arguments the message is used as it is, so a line such as "50%" is logged unchanged
    // instead of failing in String.format.
    return args == null || args.length == 0 ? message : String.format(message, args);
  }
}
