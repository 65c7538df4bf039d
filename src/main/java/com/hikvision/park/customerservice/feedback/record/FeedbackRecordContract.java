/*
 * Declares the feedback record list screen's view, which shows pages of records and load-more
 * states, and its presenter, which loads pages and handles item taps.
 */
package com.hikvision.park.customerservice.feedback.record;

import com.hikvision.park.common.api.bean.FeedbackRecord;
import com.hikvision.park.common.base.BaseView;

import java.util.List;

public class FeedbackRecordContract {

  interface View extends BaseView {

    void openDetail(Long recordId);

    void showRecords(List<FeedbackRecord> records);

    void showLoadMoreEnd();

    void showLoadMoreComplete();
  }

  interface Presenter {

    void onItemClicked(int position);

    void loadNextPage();

    /**
     * Page numbers start at 1, and only page 1 builds the list.
     */
    void loadPage(int pageIndex);
  }
}
