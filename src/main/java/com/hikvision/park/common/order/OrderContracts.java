/*
 * Contract between an order screen and its presenter: the view receives evaluate eligibility and
 * paid, failed or still-pending replies, and the actions start those queries.
 */
package com.hikvision.park.common.order;

import com.hikvision.park.common.api.bean.BagOrderResult;
import com.hikvision.park.common.base.BaseView;

public class OrderContracts {

    public interface OrderView extends BaseView {
        void onQueryResult(boolean canEvaluate);
        void onOrderFailed(BagOrderResult resp);
        void onOrderStillHandling(BagOrderResult resp);
        void onOrderPaid(BagOrderResult resp);
    }

    public interface OrderActions {
        void requestOrder(String orderNo, int orderType);
        void queryOrderState(long parkId, String uniqueId);
    }
}
