/*
 * Tests of the list building blocks: CommonAdapter with its click and load-more footer, and
 * PageLoader's page bookkeeping. The first test binds a two-item list into a RecyclerView and lets
 * a layout pass run. It then checks the rows, a click and the single load-more request made when
 * the footer was bound, and that after loadMoreEnd the footer shows its end view and asks for
 * nothing more. The second test feeds PageLoader results built by page(). A callback records every
 * event as a string, so one list assertion checks both the order and the counts of loaded, failed
 * and end calls.
 */
package com.hikvision.park.common.adapter;

import static android.os.Looper.getMainLooper;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cloud.api.list.ListResult;
import com.hikvision.park.R;
import com.hikvision.park.common.adapter.base.ViewHolder;
import com.hikvision.park.common.util.PageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CommonAdapterTest {

  @Test
  public void bindsTheListIntoRows_clickReachesListener_loadMoreRowAsksOnceThenShowsEnd() {
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    RecyclerView recyclerView = new RecyclerView(activity);
    recyclerView.setLayoutManager(new LinearLayoutManager(activity));
    // convert is the per-row hook; writing "position:item" makes each row show both its bound
    // position and its item.
    CommonAdapter<String> adapter = new CommonAdapter<String>(activity, android.R.layout.simple_list_item_1,
        new ArrayList<>(asList("甲", "乙"))) {
      @Override
      protected void convert(ViewHolder holder, String item, int position) {
        holder.setText(android.R.id.text1, position + ":" + item);
      }
    };
    List<String> events = new ArrayList<>();
    adapter.setOnItemClickListener((a, view, position) -> events.add("click " + position));
    adapter.setEnableLoadMore(true);
    // The RecyclerView is passed along with the listener, and the footer row belongs to the
    // adapter.
    adapter.setOnLoadMoreListener(() -> events.add("more"), recyclerView);
    recyclerView.setAdapter(adapter);
    activity.setContentView(recyclerView);
    // Rows are created in a layout pass run from the main looper, so idle is needed before any
    // child exists.
    shadowOf(getMainLooper()).idle();

    // Two item rows plus the load-more footer make 3 children.
    assertEquals(3, recyclerView.getChildCount()); // two rows and the load-more row
    assertEquals("1:乙", ((TextView) recyclerView.getChildAt(1).findViewById(android.R.id.text1)).getText());
    recyclerView.getChildAt(1).performClick();
    // "more" comes before "click 1": binding the footer in the first layout already asked for
    // more, exactly once, before the click.
    assertEquals(asList("more", "click 1"), events);

    // loadMoreEnd switches the footer to its end state; the idle lets it rebind.
    adapter.loadMoreEnd();
    shadowOf(getMainLooper()).idle();
    View loadMoreRow = recyclerView.getChildAt(2);
    assertEquals(View.VISIBLE, loadMoreRow.findViewById(R.id.brvah_load_end_view).getVisibility());
    assertEquals(View.GONE, loadMoreRow.findViewById(R.id.brvah_loading_view).getVisibility());
    // The events are unchanged, so rebinding the footer in its end state does not ask for more.
    assertEquals(asList("more", "click 1"), events);
  }

  /**
   * A negative size gives a null list, which the loader treats as a failed page; otherwise the
   * page holds size copies of 7.
   */
  private static ListResult<Integer> page(int size) {
    ListResult<Integer> result = new ListResult<>();
    result.setList(size < 0 ? null : new ArrayList<>(Collections.nCopies(size, 7)));
    return result;
  }

  @Test
  public void pageLoader_nextPage_failedPageNotAdvanced_shortPageIsLast_reloadStartsOver() {
    PageLoader<Integer> loader = new PageLoader<>();
    List<String> events = new ArrayList<>();
    loader.setCallback(new PageLoader.PageLoadCallback<Integer>() {
      @Override
      public void onPageLoaded(int page, List<Integer> items) {
        events.add("page " + page + " all " + items.size());
      }

      @Override
      public void onNoMoreData(int page) {
        events.add("end " + page);
      }

      @Override
      public void onLoadFailed(int nextPage) {
        events.add("failed " + nextPage);
      }
    });

    assertEquals(1, loader.getNextPage());
    // 20 items count as a full page, so more may follow, and the next page becomes 2.
    loader.onPageLoaded(page(20));
    assertTrue(loader.hasMore());
    assertEquals(2, loader.getNextPage());
    // A null list reports failed 2 and leaves the next page at 2, so a retry asks for the same
    // page.
    loader.onPageLoaded(page(-1));
    assertEquals(2, loader.getNextPage());
    // 5 items are a short page: they are appended (20 + 5 = 25), reported as page 2, and then end
    // 2 marks the last page.
    loader.onPageLoaded(page(5));
    assertFalse(loader.hasMore());
    List<Integer> items = loader.getItems();
    assertEquals(25, items.size());

    loader.onPageLoaded(page(3)); // loadPage(1): answers no getNextPage()
    // The loader keeps one list object and refills it on reload, so a caller holding it sees the 3
    // new items in place of the 25.
    assertSame(items, loader.getItems());
    assertEquals(3, items.size());
    // Page 1 was loaded again, so the next page is back to 2, although the 3-item page also ended
    // the list (end 1).
    assertEquals(2, loader.getNextPage());
    assertEquals(asList("page 1 all 20", "failed 2", "page 2 all 25", "end 2", "page 1 all 3", "end 1"), events);
  }
}
