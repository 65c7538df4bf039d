/*
 * Fetches the plates for one park that can take a parking bag, then opens the bag order creation
 * screen. start() replaces the request container and asks the server for the plate list while a
 * cancelable loading dialog is shown. Dismissing that dialog, whether the user or the code does
 * it, disposes the pending requests. On success, the first bagable plate is written into the
 * caller's extras bundle, which is then passed to the new activity. On failure a toast explains
 * the error and nothing is opened.
 */
package com.hikvision.park.common.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RelativeLayout;

import com.cloud.api.exception.ApiException;
import com.cloud.api.exception.NetworkException;
import com.hikvision.common.logging.PLog;
import com.hikvision.common.util.ToastUtils;
import com.hikvision.park.R;
import com.hikvision.park.bag.BagOrderCreateActivity;
import com.hikvision.park.common.api.bean.PlateBagInfo;
import com.hikvision.park.common.api.bean.PlateInfo;
import com.hikvision.park.common.network.ParkApi;

import io.reactivex.disposables.CompositeDisposable;

import java.util.List;

/**
 * 下单页入口
 */
public class BagOrderLauncher {
    private static final int STATE_ZERO = 0x000;
    private static final int STATE_ONE = 0x001;
    private static final int STATE_TWO = 0x002;

    private ParkApi api;
    private Activity activity;
    private CompositeDisposable disposables;
    private LoadingDialog loadingDialog = null;
    private Bundle extras;
    private long parkId;

    /**
     * The extras bundle is kept by reference, and later gets the plate keys, so the caller's own
     * bundle is changed. park_id reads as 0 when the key is absent.
     */
    public BagOrderLauncher(Activity context, Bundle extras) {
        this.api = new ParkApi(context);
        this.activity = context;
        this.extras = extras;
        parkId = extras.getLong("park_id");
    }

    /**
     * Disposes any earlier fetch before making a new container, so a second start() drops the
     * first fetch's pending result.
     */
    private void resetDisposables() {
        if (disposables != null) {
            disposables.dispose();
        }
        disposables = new CompositeDisposable();
    }

    /**
     * 查询车辆列表
     */
    private void requestPlates() {
        showLoading();
        // disposables must exist by this point, and start() creates it through resetDisposables()
        // first.
        disposables.add(api.fetchBagChoosePlates(parkId)
                .subscribe(
                        data -> {
                            // Dismissing here also fires the dialog's dismiss listener, which
                            // disposes the container holding this request.
                            dismissLoading();
                            launchOrderCreate(data.getList());
                        },
                        throwable -> {
                            PLog.e(throwable);
                            dismissLoading();
                            // Each branch shows a different message: the server's own error text,
                            // the no-network string, or a generic server-or-network string.
                            if (throwable instanceof ApiException) {
                                ToastUtils.showShortToast(activity, ((ApiException)throwable).getErrorMsg(), false);
                                dismissLoading();
                            } else if (throwable instanceof NetworkException) {
                                ToastUtils.showShortToast(activity, R.string.network_not_connected, false);
                                dismissLoading();
                            } else {
                                ToastUtils.showShortToast(activity, R.string.server_or_network_error, false);
                                dismissLoading();
                            }
                        }
                ));
    }

    /**
     * 先进入下单页
     */
    private void launchOrderCreate(List<PlateBagInfo> plateBagInfos) {
        Intent intent = new Intent(activity, BagOrderCreateActivity.class);

        PlateInfo plateInfo = null;
        // Plates are scanned in list order and the first with bagable equal to 1 wins. For
        // example, bagable values [0, 1, 1] pick the second plate. If none qualifies or the list
        // is empty, no plate keys are added and the order page opens with only the caller's
        // extras.
        for (int i = 0; i < plateBagInfos.size(); i++) {
            PlateBagInfo p = plateBagInfos.get(i);
            if (p.getBagable().intValue() == 1) {
                plateInfo = p;
                break;
            }
        }
        if (null != plateInfo) {
            extras.putInt("plate_color", plateInfo.getPlateColor());
            extras.putString("plate_no", plateInfo.getPlateNo());
            extras.putLong("plate_id", plateInfo.getPlateId());
        }
        intent.putExtras(extras);
        activity.startActivity(intent);
    }

    /**
     * 显示Loading
     */
    private void showLoading() {
        // Only one loading dialog is kept; the earlier one is closed first, without disposing the
        // new requests.
        if (loadingDialog != null) {
            loadingDialog.setOnDismissListener(null);
            loadingDialog.dismiss();
        }
        loadingDialog = LoadingDialog.showLoadingWithRule(activity,
                "",
                true,
                RelativeLayout.CENTER_IN_PARENT);

        // The dialog is cancelable, so the back key, or dismissLoading, closes it and disposes
        // every request in the current container.
        loadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (disposables != null) {
                    disposables.dispose();
                }
            }
        });
    }

    /**
     * 隐藏Loading
     */
    protected void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * 入口
     */
    public void start() {
        // This must come before requestPlates, which adds its request to the container created
        // here.
        resetDisposables();
        // !! 先检测用户所有车辆状态
        requestPlates();
    }

}
