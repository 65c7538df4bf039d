/*
 * Splits the bill picker into a presenter that pages bills from the server and formats plate and
 * park lists, and a view that shows the bills and the end of paging.
 */
package com.hikvision.park.customerservice.question.bag;

import com.hikvision.park.common.api.bean.ParkInfo;
import com.hikvision.park.common.api.bean.BagInfo;
import com.hikvision.park.common.api.bean.PlateInfo;
import com.hikvision.park.common.base.BaseView;

import java.util.List;

/**
 * BagBillChooseActivity mvp规范接口
 *
 */
public interface BagBillChooseContract {

    /**
     * joinPlateNumbers and joinParkNames return one display string per list, and the view uses it
     * both in rows and in the result sent back.
     */
    interface Presenter {
        /**
         * 加载月卡账单列表
         */
        void loadBillPage(int pageNum);
        /**
         * 加载更多账单
         */
        void loadMoreBills();
        /**
         * 拼接车牌号
         */
        String joinPlateNumbers(List<PlateInfo> plates);
        /**
         * 拼接停车场名
         */
        String joinParkNames(List<ParkInfo> parkInfos);
    }

    /**
     * showBills can be called once per loaded page; showLoadMoreEnd follows a load-more request
     * when no page remains.
     */
    interface View extends BaseView {
        /**
         * 显示账单集合
         */
        void showBills(List<BagInfo> billInfoList);
        /**
         * 显示全部加载完成
         */
        void showLoadMoreEnd();
    }
}
