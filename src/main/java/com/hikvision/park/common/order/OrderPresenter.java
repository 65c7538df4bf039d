/*
 * Polls the payment state of one order and reports the outcome to OrderView. requestOrder queries
 * with queryWxPayOrder for orderType 3, queryCardPayOrder for 1 and queryZfbPayOrder for anything
 * else. handleStatus routes state 1 to onOrderPaid, 3 to onOrderFailed and 2 to scheduleRetry.
 * Retries run through handler and RetryTask, which re-read orderNo and orderType, and detachView
 * cancels any retry still pending.
 */
package com.hikvision.park.common.order;

import android.os.Handler;

import com.cloud.api.request.ApiRequests;
import com.hikvision.park.common.api.bean.BagOrderResult;
import com.hikvision.park.common.api.bean.request.OrderRequest;
import com.hikvision.park.common.base.BasePresenter;

import io.reactivex.Single;

public class OrderPresenter extends BasePresenter<OrderContracts.OrderView> implements OrderContracts.OrderActions {

    /**
     * Created with no looper argument, so it posts to the looper of the thread that constructs the
     * presenter.
     */
    private Handler handler;
    private String orderNo;
    private int retryCount;

    private Runnable retryTask = new RetryTask();

    private int orderType;

    public OrderPresenter() {
        handler = new Handler();
    }

    @Override
    protected void detachView() {
        super.detachView();
        // Dropping queued retries keeps a later RetryTask from calling into a detached view.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void attachView(OrderContracts.OrderView baseView) {
        super.attachView(baseView);
    }

    @Override
    public void requestOrder(String orderNo, int orderType) {
        this.orderType = orderType;
        // Counts every call of one order, first or retried; a final reply sets it back to 0 for the
        // next order. Since scheduleRetry stops at 3, status 2 replies give at most two delayed
        // retries, 3 s apart (count 1, then 2, then 3 fails).
        retryCount++;
        this.orderNo = orderNo;
        Single observable;
        switch (orderType) {
            case 3:
                observable = ApiRequests.queryWxPayOrder(orderNo);
                break;
            case 1:
                observable = ApiRequests.queryCardPayOrder(orderNo);
                break;
            default:
                observable = ApiRequests.queryZfbPayOrder(orderNo);
        }
        subscribeWithLoading(observable, false, this::handleStatus);
    }

    @Override
    public void queryOrderState(long parkId, String uniqueId) {
        // canEvaluate is true only when getOrderState() equals 1.
        subscribe(ApiRequests.checkOrderState(new OrderRequest(parkId, uniqueId)), resp -> getView().onQueryResult(resp.getOrderState() == 1));
    }

    private void scheduleRetry(BagOrderResult resp) {
        // On the third still-pending reply, the count resets and the view is told the order is
        // still being handled.
        if (retryCount < 3) {
            handler.postDelayed(retryTask, 3000);
        } else {
            retryCount = 0;
            getView().onOrderStillHandling(resp);
        }
    }

    private void handleStatus(BagOrderResult resp) {
        // Any state other than pending resets the count; a state other than 1, 2 or 3 resets it
        // but notifies nothing.
        if (resp.getOrderState() != 2) {
            retryCount = 0;
        }
        if(resp.getOrderState() == 2) {
            scheduleRetry(resp);
        }else if (resp.getOrderState() == 1) {
            getView().onOrderPaid(resp);
        }else if (resp.getOrderState() == 3){
            getView().onOrderFailed(resp);
        }
    }

    private class RetryTask implements Runnable {
        @Override
        public void run() {
            // Reads the fields when it runs, so a newer requestOrder before the delay changes
            // which order is retried.
            requestOrder(orderNo, orderType);
        }
    }
}
