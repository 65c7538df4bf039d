/*
 * Two independent paged lists share fetchRecords, which on page 1 also loads the driver's plates
 * to update haveVehicle before the records are used. Each list has its own PageLoader that gathers
 * all loaded pages. The arrears list is mirrored into arrears, a list of ModifierData pairs that
 * each hold a bill and its checked flag. The view receives that list once and is then told about
 * changes position by position. Checking, check-all and batchPay all read the same list, so its
 * order matches the rows on screen.
 */
package com.hikvision.park.user.park.pay;

import com.cloud.api.list.ListResult;
import com.hikvision.common.generic.ModifierData;
import com.hikvision.park.common.api.bean.ParkRecordInfo;
import com.hikvision.park.common.base.BasePresenter;
import com.hikvision.park.common.pay.entity.PayMethodConfig;
import com.hikvision.park.common.util.PageLoader;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;

/**
 * 停车缴费：在场停车（requestType 1）和欠费（requestType 2）两个分页列表；欠费可勾选后合并支付。
 * 首页加载时同时查有没有车辆，没有车辆时列表为空页提示添加车辆。
 */
public class ParkingPayListPresenter extends BasePresenter<ParkingPayListContract.View>
        implements ParkingPayListContract.Presenter {

    private static final int TYPE_PARKING = 1;
    private static final int TYPE_ARREARS = 2;

    private final PageLoader<ParkRecordInfo> billPager = new PageLoader<>();
    private final PageLoader<ParkRecordInfo> arrearsPager = new PageLoader<>();
    /** 欠费账单及其勾选状态，界面一直持有这一个列表 */
    private final List<ModifierData<ParkRecordInfo, Boolean>> arrears = new ArrayList<>();
    /**
     * Defaults to true and is refreshed only by page 1 loads.
     */
    private boolean haveVehicle = true;

    private Single<ListResult<ParkRecordInfo>> fetchRecords(int page, int type) {
        Single<ListResult<ParkRecordInfo>> records = dataManager.fetchParkRecords(page, PageLoader.PAGE_SIZE, type);
        // Later pages skip the plate lookup and keep haveVehicle from page 1.
        if (page > 1) {
            return records;
        }
        // The records request runs after the plates answer, so haveVehicle is set before the
        // subscriber reads it; a plate failure fails the page too.
        return dataManager.fetchPlates().flatMap(plates -> {
            haveVehicle = plates.getPlateList() != null && !plates.getPlateList().isEmpty();
            return records;
        });
    }

    @Override
    public void loadParkingBills(int page) {
        subscribe(fetchRecords(page, TYPE_PARKING), result -> {
            // onPageLoaded adds the result to billPager, whose getItems holds every loaded page.
            billPager.onPageLoaded(result);
            getView().showBillList(haveVehicle, billPager.getItems());
            if (!billPager.hasMore()) {
                getView().onBillLoadMoreEnd();
            }
        });
    }

    @Override
    public void loadMoreBills() {
        if (billPager.hasMore()) {
            loadParkingBills(billPager.getNextPage());
        } else {
            getView().onBillLoadMoreEnd();
        }
    }

    /** 第 1 页重建列表并清空勾选，后面的页追加为未勾选 */
    @Override
    public void loadArrearsList(int page) {
        subscribe(fetchRecords(page, TYPE_ARREARS), result -> {
            arrearsPager.onPageLoaded(result);
            List<ParkRecordInfo> items = arrearsPager.getItems();
            // A reload starts over, so every bill gets a fresh unchecked entry.
            if (page == 1) {
                arrears.clear();
            }
            boolean batchPayable = false;
            for (int i = 0; i < items.size(); i++) {
                // items holds all loaded pages, so only entries past the current end are added;
                // e.g. with 20 held and 30 loaded, indices 20 to 29 are appended and the earlier
                // checks stay.
                if (i >= arrears.size()) {
                    arrears.add(new ModifierData<>(items.get(i), false));
                }
                // Becomes true if any loaded bill can be paid together.
                batchPayable |= items.get(i).isBatchPayable();
            }
            if (page == 1) {
                // The view gets the same list object each time, so later appends and replacements
                // reach it without another show call.
                getView().showArrearsList(haveVehicle, arrears);
                getView().setAllCheckVisible(batchPayable);
                // No bill is checked after a reload, so the pay bar is hidden.
                getView().hideBottomPayLayout();
            } else {
                getView().onArrearsLoadComplete();
            }
            if (!arrearsPager.hasMore()) {
                getView().onArrearsLoadMoreEnd();
            }
        });
    }

    @Override
    public void loadMoreArrears() {
        if (arrearsPager.hasMore()) {
            loadArrearsList(arrearsPager.getNextPage());
        } else {
            getView().onArrearsLoadMoreEnd();
        }
    }

    @Override
    public void toggleItemChecked(int position) {
        // Flips any bill, whether or not it is batch payable.
        setChecked(position, !arrears.get(position).getMod());
        showSelection();
    }

    /** 只勾选能合并支付的账单 */
    @Override
    public void setAllCheckedState(boolean checked) {
        for (int i = 0; i < arrears.size(); i++) {
            if (arrears.get(i).getData().isBatchPayable()) {
                setChecked(i, checked);
            }
        }
        showSelection();
    }

    private void setChecked(int position, boolean checked) {
        // Unchanged entries are skipped so that only real changes redraw a row.
        if (arrears.get(position).getMod() != checked) {
            // The pair is replaced rather than edited, with a new pair holding the same bill and
            // the new flag.
            arrears.set(position, new ModifierData<>(arrears.get(position).getData(), checked));
            getView().notifyArrearsItemChanged(position);
        }
    }

    private void showSelection() {
        int payable = 0;
        int count = 0;
        int total = 0;
        for (ModifierData<ParkRecordInfo, Boolean> item : arrears) {
            if (item.getData().isBatchPayable()) {
                payable++;
            }
            if (item.getMod()) {
                count++;
                total += item.getData().getUnpaidAmount();
            }
        }
        if (count == 0) {
            getView().hideBottomPayLayout();
        } else {
            // The first argument says whether every payable bill is checked: with 3 payable, 3
            // checked gives true and 2 checked gives false. total sums getUnpaidAmount over the
            // checked bills.
            getView().showBatchPayInfo(count == payable, count, total);
        }
    }

    /** 按第一笔勾选账单的车场取支付方式 */
    @Override
    public void batchPay() {
        List<String> billNos = new ArrayList<>();
        int amount = 0;
        Long parkId = null;
        for (ModifierData<ParkRecordInfo, Boolean> item : arrears) {
            if (item.getMod()) {
                billNos.add(item.getData().getUniqueId());
                amount += item.getData().getUnpaidAmount();
                // Keeps the first checked bill's park; later bills don't change it.
                parkId = parkId == null ? item.getData().getParkId() : parkId;
            }
        }
        // Nothing is checked, so a tip is shown and no request is made.
        if (billNos.isEmpty()) {
            getView().showCheckBatchPayTip();
            return;
        }
        // Copied into effectively final locals for the lambda; payParkId unboxes parkId, which has
        // a value once any bill is checked.
        int payAmount = amount;
        long payParkId = parkId;
        subscribe(dataManager.fetchPayTypes(payParkId), info -> getView().showPayMethodDialog(billNos, payAmount,
                new PayMethodConfig(info), payParkId));
    }
}
