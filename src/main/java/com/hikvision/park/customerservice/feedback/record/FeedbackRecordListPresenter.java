/*
 * Loads the feedback record list page by page through a PageLoader and tells the view what to
 * draw. loadPage requests a page of PAGE_SIZE records and hands it to the pager, which calls back
 * with either the page or a no-more-data signal. The callback is set in attachView, so pages must
 * be loaded only after the view is attached.
 */
package com.hikvision.park.customerservice.feedback.record;

import com.cloud.api.request.ApiRequests;
import com.hikvision.park.common.api.bean.FeedbackRecord;
import com.hikvision.park.common.base.BasePresenter;
import com.hikvision.park.common.util.PageLoader;

import java.util.List;

public class FeedbackRecordListPresenter extends
    BasePresenter<FeedbackRecordContract.View> implements FeedbackRecordContract.Presenter {

  private PageLoader<FeedbackRecord> pager = new PageLoader<>();

  @Override
  public void loadPage(int page) {
    // The second argument is true only for the first page.
    subscribeWithLoading(
        ApiRequests.getFeedBackRecordS(page, PageLoader.PAGE_SIZE),  page == 1,
        records -> pager.onPageLoaded(records));
  }

  @Override
  public void onItemClicked(int position) {
    // The position indexes pager.getItems(), so it must follow the adapter's order.
    getView().openDetail(pager.getItems().get(position).getRecordId());
  }

  @Override
  protected void attachView(FeedbackRecordContract.View view) {
    super.attachView(view);
    pager.setCallback(new PageLoader.PageLoadCallback<FeedbackRecord>() {
      @Override
      public void onPageLoaded(int page, List<FeedbackRecord> records) {
        // Page 1 creates the list on screen, and any later page only refreshes it.
        if (page == 1) {
          getView().showRecords(records);
        } else {
          getView().showLoadMoreComplete();
        }
      }

      @Override
      public void onNoMoreData(int page) {
        getView().showLoadMoreEnd();
      }
    });
  }

  @Override
  public void loadNextPage() {
    // When the pager has no more pages, the end state is shown and no request is sent.
    if (pager.hasMore()) {
      loadPage(pager.getNextPage());
    } else {
      getView().showLoadMoreEnd();
    }
  }
}
