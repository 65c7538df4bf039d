/*
 * Checks Logger's routing. A planted LogAdapter receives each call's priority, tag, formatted
 * message and throwable, while the default DebugTree writes the same lines to android.util.Log.
 * setTree then replaces the adapter. The test checks the tag rules: a tag set with setTag, a
 * one-call tag from tagged, and clearTag, which clears only the name that matches.
 */
package app.logging;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LoggerTest {

  /**
   * Each line takes the form priority/tag: message, plus " !" and the throwable's message when
   * there is one. The priority is the android.util.Log number, for example 6 for error.
   */
  private static LogAdapter into(final List<String> lines) {
    return (priority, tag, message, t) ->
        lines.add(priority + "/" + tag + ": " + message + (t == null ? "" : " !" + t.getMessage()));
  }

  @Test
  public void plantedAdapterGetsTagsLevelsAndThrowable_setTreeLeavesItBehind() {
    List<String> planted = new ArrayList<>();
    Logger.plantAdapter(into(planted));
    Logger.setTag("Park");
    Logger.verbose("a=%d b=%s", 1, "x");
    Logger.error(new IllegalStateException("boom"), "failed %s", "pay");
    Logger.tagged("Ble").warn("w");
    // Does not match the current tag "Park", so "Park" stays set.
    Logger.clearTag("Other");
    // When the argument array is null the message is passed through unformatted, which is why
    // "plain %d" keeps its placeholder.
    Logger.log(Logger.INFO, null, "plain %d", null);
    // This matches, so the wtf line that follows has a null tag (priority 7).
    Logger.clearTag("Park");
    Logger.wtf("z");
    assertEquals(asList("2/Park: a=1 b=x", "6/Park: failed pay !boom", "5/Ble: w", "4/Park: plain %d",
        "7/null: z"), planted);

    // The default DebugTree wrote the same lines to android.util.Log, with the stack and the caller as tag.
    ShadowLog.LogItem error = ShadowLog.getLogsForTag("Park").get(1);
    assertEquals(Log.ERROR, error.type);
    assertTrue(error.msg.startsWith("failed pay\njava.lang.IllegalStateException: boom"));
    assertEquals("z", ShadowLog.getLogsForTag("LoggerTest").get(0).msg);

    List<String> real = new ArrayList<>();
    // The adapter wrapped as a Tree. Calling it directly bypasses Logger, so "direct" carries no
    // tag.
    Tree realTree = TreeAdapters.toTree(into(real));
    Logger.setTree(realTree);
    Logger.setTag("New");
    Logger.warn("after");
    realTree.warn("direct");
    Logger.clearTrees();
    // The planted adapter received nothing after setTree replaced it.
    assertEquals(5, planted.size());
    assertEquals(asList("5/New: after", "5/null: direct"), real);
  }
}
