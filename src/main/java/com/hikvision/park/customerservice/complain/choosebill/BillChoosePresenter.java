/*
 * Fetches the user's parking records page by page through a PageLoader and forwards each loaded
 * page to the view. The first page goes out as a full list along with the response's page cursor,
 * and later pages go out only as an append signal.
 */
package com.hikvision.park.customerservice.complain.choosebill;

import com.cloud.api.request.ApiRequests;
import com.hikvision.park.common.api.bean.ParkRecordInfo;
import com.hikvision.park.common.base.BasePresenter;
import com.hikvision.park.common.util.PageLoader;

import java.util.List;

public class BillChoosePresenter extends BasePresenter<BillChooseContract.View>
        implements BillChooseContract.Presenter {
    private PageLoader<ParkRecordInfo> recordList = new PageLoader<>();
    private String pageCursor;
    /**
     * Set by requestPage and sent as the first request argument on every later load, loadMore
     * included.
     */
    private int currentPage = 1;

    private void loadPage(int pageNum) {
        subscribeWithLoading(ApiRequests.requestParkRecordList(currentPage, pageNum, PageLoader.PAGE_SIZE),
                pageNum == 1, result -> {
                    // The cursor is stored before onPageLoaded, so a page-1 callback run from it
                    // passes this response's cursor to showRecords.
                    pageCursor = result.getPageCursor();
                    recordList.onPageLoaded(result);
                });
    }

    @Override
    public void requestPage(int curPage, int pageNum) {
        currentPage = curPage;
        loadPage(pageNum);
    }


    @Override
    protected void attachView(BillChooseContract.View view) {
        super.attachView(view);
        // Installed when the view attaches, so loaded pages reach the view only after attachView
        // has run.
        recordList.setCallback(new PageLoader.PageLoadCallback<ParkRecordInfo>() {
            @Override
            public void onPageLoaded(int pageNum, List<ParkRecordInfo> pageData) {
                if (pageNum == 1) {
                    // 显示账单
                    getView().showRecords(pageData, pageCursor);
                } else {
                    // 显示更多账单
                    getView().showRecordsAppended();
                }
            }
        });
    }

    @Override
    public void loadMore() {
        // Requests the loader's next page while it reports more; otherwise tells the view the list
        // has ended.
        if (recordList.hasMore()) {
            loadPage(recordList.getNextPage());
        } else {
            getView().showLoadMoreEnd();
        }
    }
}
