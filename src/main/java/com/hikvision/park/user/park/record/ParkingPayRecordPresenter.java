/*
 * Loads paid parking records a page at a time and routes each result to the view according to its
 * page number. Everything goes through recordPager: loadPage hands it the fetched records,
 * loadNextPage asks it whether more remain and which page comes next, and attachView gives it the
 * callback that updates the view.
 */
package com.hikvision.park.user.park.record;

import com.hikvision.park.common.api.bean.ParkRecordInfo;
import com.hikvision.park.common.base.BasePresenter;
import com.hikvision.park.common.util.PageLoader;

import java.util.List;

/**
 * Pages the pay records in groups of PAGE_SIZE through PageLoader, with REQUEST_TYPE_PAID passed to
 * the request.
 */
public class ParkingPayRecordPresenter
        extends BasePresenter<ParkingPayRecordContract.View>
        implements ParkingPayRecordContract.Presenter {

    private static final int REQUEST_TYPE_PAID = 3;
    private static final Integer PAGE_SIZE = 20;

    private PageLoader<ParkRecordInfo> recordPager = new PageLoader<>();

    @Override
    public void loadPage(int page) {
        subscribe(dataManager.fetchParkRecords(page, PAGE_SIZE, REQUEST_TYPE_PAID), records -> {
            // Nothing here calls the view. The view changes only through the callback installed in
            // attachView.
            recordPager.onPageLoaded(records);
        });
    }

    @Override
    public void loadNextPage() {
        // Called from the fragment's load-more listener. When the pager has nothing left, the view
        // stops load-more instead of making a request.
        if (recordPager.hasMore()) {
            loadPage(recordPager.getNextPage());
        } else {
            getView().showLoadEnd();
        }
    }

    @Override
    protected void attachView(ParkingPayRecordContract.View view) {
        super.attachView(view);
        recordPager.setCallback(new PageLoader.PageLoadCallback<ParkRecordInfo>() {
            @Override
            public void onPageLoaded(int page, List<ParkRecordInfo> records) {
                // Page 1, whether a first load or a reload, rebuilds the whole list. Any other
                // page only refreshes the adapter that page 1 created.
                if (page == 1) {
                    // 初次请求+刷新重新请求.
                    getView().showRecords(records);
                } else {
                    getView().onLoadComplete();
                }
            }
        });
    }

}
