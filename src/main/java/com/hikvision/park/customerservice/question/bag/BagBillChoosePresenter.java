/*
 * Pages bag bills through a PageLoader: loadBillPage fetches one page of PAGE_SIZE items and gives
 * the result to the pager, and the pager's callback passes the data list to the view's showBills.
 * loadMoreBills asks the pager whether more pages remain and which comes next. Two helpers join
 * plate numbers and park names into single strings with a full-width comma, which the view uses
 * for rows and for the result it returns.
 */
package com.hikvision.park.customerservice.question.bag;

import com.cloud.api.request.ApiRequests;
import com.hikvision.park.common.api.bean.ParkInfo;
import com.hikvision.park.common.api.bean.BagInfo;
import com.hikvision.park.common.api.bean.PlateInfo;
import com.hikvision.park.common.base.BasePresenter;
import com.hikvision.park.common.util.PageLoader;

import java.util.List;

public class BagBillChoosePresenter extends BasePresenter<BagBillChooseContract.View>
        implements BagBillChooseContract.Presenter {

    /**
     * Paging state shared by loadBillPage and loadMoreBills; its callback is the only path from a
     * fetched page to the view.
     */
    private PageLoader<BagInfo> pager = new PageLoader<>();

    public BagBillChoosePresenter() {
        // The callback is registered in the constructor, so it is in place before any page request
        // can complete.
        pager.setCallback(new PageLoader.PageLoadCallback<BagInfo>() {
            @Override
            public void onPageLoaded(int pageNum, List<BagInfo> dataList) {
                getView().showBills(dataList);
            }
        });
    }

    @Override
    public String joinParkNames(List<ParkInfo> parkInfos) {
        StringBuilder sb = new StringBuilder();
        for (ParkInfo parkInfo : parkInfos) {
            sb.append(parkInfo.getParkName());
            sb.append("，");
        }
        // Removes the trailing comma left by the loop; an empty list gives "".
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
        }
        return sb.toString();
    }

    @Override
    public void loadMoreBills() {
        // If the pager has no more pages, no request is made and the view just ends its load-more.
        if (pager.hasMore()) {
            loadBillPage(pager.getNextPage());
        } else {
            getView().showLoadMoreEnd();
        }
    }

    @Override
    public void loadBillPage(int pageNum) {
        // For pageNum 1, this requests the first page of PageLoader.PAGE_SIZE bills; the result
        // goes to the pager, never straight to the view.
        subscribe(ApiRequests.getBagList(pageNum, PageLoader.PAGE_SIZE), result -> {

            pager.onPageLoaded(result);
        });
    }

    @Override
    public String joinPlateNumbers(List<PlateInfo> plates) {
        // Example: plates "A" and "B" give "A，" then "A，B，", and the trailing comma is cut to
        // "A，B"; an empty list gives "".
        StringBuilder sb = new StringBuilder();
        for (PlateInfo plateInfo : plates) {
            sb.append(plateInfo.getPlateNo());
            sb.append("，");
        }
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
        }
        return sb.toString();
    }
}
