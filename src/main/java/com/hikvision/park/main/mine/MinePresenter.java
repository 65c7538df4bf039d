/*
 * Builds and keeps three lists of menu entries for the user's page (service shortcuts, parking
 * business entries and count badges) and pushes them to the attached view. Each load method builds
 * its list and shows it on the first call. Later calls clear and rebuild the list, then only
 * notify the view. refreshUserData fetches the summary info, caches it as JSON in shared
 * preferences and passes it to refreshVariousInfo, which patches badge data in place; a failed
 * request reuses the cached copy instead. variousInfo, feeInfo and shareUrl persist across these
 * calls and across view reattachments.
 */
package com.hikvision.park.main.mine;

import android.text.TextUtils;
import android.util.Log;

import com.cloud.api.request.ApiRequests;
import com.hikvision.common.util.SPUtils;
import com.hikvision.park.R;
import com.hikvision.park.common.api.bean.VariousInfo;
import com.hikvision.park.common.api.bean.parking.ParkingFeeInfo;
import com.hikvision.park.common.base.BasePresenter;
import com.hikvision.park.common.config.CouponUtils;

import java.util.ArrayList;
import java.util.List;

public class MinePresenter extends BasePresenter<MineContract.MineView> implements MineContract.Presenter {

    public static final String TAG = "MinePresenter";

    /**
     * Last applied summary info. It is null before the first refresh and after a logout reset, and
     * the getters below return 0 while it is null.
     */
    private VariousInfo variousInfo;
    /**
     * One fee object reused by the pay entry across rebuilds. It exists once addParkingMenus has
     * run, and updateParkingFee relies on that because it only touches feeInfo when parkingMenus
     * is non-empty.
     */
    private ParkingFeeInfo feeInfo;
    private String shareUrl;
    /**
     * Entries are added to each list in display order, and the index-based notifications below
     * count positions in these same lists.
     */
    private List<MineTypes.EntryItem> serviceMenus = new ArrayList<>();
    private List<MineTypes.EntryItem> parkingMenus = new ArrayList<>();
    private List<MineTypes.EntryItem> vehicleMenus = new ArrayList<>();

    private void addServiceMenus() {
        // Reads a stored dealer id with -1 as the default; the cast expects the value to have been
        // stored as a long. Any id above 0 shows the balance entry even when the balance flag is
        // off.
        long driverDealerId = (Long) SPUtils.get(getContext(), "driverDealerId",-1L);

        if (CouponUtils.isBalanceEnabled() || driverDealerId > 0) {
            MineTypes.EntryItem balanceItem = new MineTypes.EntryItem();
            balanceItem.setTextResId(R.string.account_balance);
            balanceItem.setIconResId(R.drawable.ic_mine_amount);
            balanceItem.setType(MineTypes.ServiceType.BALANCE);
            // A rebuilt list keeps the balance already loaded, as the count and pay entries do.
            balanceItem.setData(getBalance());
            serviceMenus.add(balanceItem);
        }

        if (CouponUtils.isAutoDeductionEnabled()) {
            MineTypes.EntryItem withholdItem = new MineTypes.EntryItem();
            withholdItem.setTextResId(R.string.open_withhold);
            withholdItem.setIconResId(R.drawable.ic_mine_withhold);
            withholdItem.setType(MineTypes.ServiceType.DEDUCTION);
            serviceMenus.add(withholdItem);
        }

        if (CouponUtils.isInvoiceEnabled()) {
            MineTypes.EntryItem invoiceItem = new MineTypes.EntryItem();
            invoiceItem.setTextResId(R.string.invoice_manage);
            invoiceItem.setIconResId(R.drawable.ic_mine_invoice_manage);
            invoiceItem.setType(MineTypes.ServiceType.INVOICE);
            serviceMenus.add(invoiceItem);
        }

        // Customer service, recommend and setting entries are added on every build, so with every
        // flag off and no dealer id the list holds just these three.
        MineTypes.EntryItem csItem = new MineTypes.EntryItem();
        csItem.setTextResId(R.string.customer_service);
        csItem.setIconResId(R.drawable.ic_mine_customer_service);
        csItem.setType(MineTypes.ServiceType.CUSTOMER_SERVICE);
        serviceMenus.add(csItem);

        if(CouponUtils.isMembershipEnabled()) {
            MineTypes.EntryItem pointItem = new MineTypes.EntryItem();
            pointItem.setTextResId(R.string.membership_point);
            pointItem.setIconResId(R.drawable.ic_mine_membership_point);
            pointItem.setType(MineTypes.ServiceType.MEMBERSHIP_POINT);
            serviceMenus.add(pointItem);

            MineTypes.EntryItem creditSystemItem = new MineTypes.EntryItem();
            creditSystemItem.setTextResId(R.string.credit_system);
            creditSystemItem.setIconResId(R.drawable.ic_mine_credit_system);
            creditSystemItem.setType(MineTypes.ServiceType.CREDIT_SYSTEM);
            serviceMenus.add(creditSystemItem);
        }

        MineTypes.EntryItem recommendItem = new MineTypes.EntryItem();
        recommendItem.setTextResId(R.string.recommend_to_friends);
        recommendItem.setIconResId(R.drawable.ic_mine_recommend);
        recommendItem.setType(MineTypes.ServiceType.RECOMMEND);
        serviceMenus.add(recommendItem);

        MineTypes.EntryItem settingItem = new MineTypes.EntryItem();
        settingItem.setTextResId(R.string.system_setting);
        settingItem.setIconResId(R.drawable.ic_mine_setting);
        settingItem.setType(MineTypes.ServiceType.SETTING);
        serviceMenus.add(settingItem);
    }

    /**
     * Passing true fills the plate badge with -1 instead of the loaded count. Collection and
     * coupon badges always take the current count, which is 0 while nothing is loaded.
     */
    private void addVehicleMenus(boolean defaultBadgeValue) {
        MineTypes.EntryItem vehicleItem = new MineTypes.EntryItem();
        vehicleItem.setTextResId(R.string.vehicle);
        vehicleItem.setData(defaultBadgeValue ? -1 : getVehicleCount());
        vehicleItem.setType(MineTypes.CountType.PLATE);
        vehicleMenus.add(vehicleItem);

        MineTypes.EntryItem collectionItem = new MineTypes.EntryItem();
        collectionItem.setTextResId(R.string.collection);
        collectionItem.setData(getCollectionCount());
        collectionItem.setType(MineTypes.CountType.COLLECTION);
        vehicleMenus.add(collectionItem);

        if (CouponUtils.isCouponEnabled()) {
            MineTypes.EntryItem couponItem = new MineTypes.EntryItem();
            couponItem.setTextResId(R.string.coupon);
            couponItem.setData(getCouponCount());
            couponItem.setType(MineTypes.CountType.COUPON);
            vehicleMenus.add(couponItem);
        }
    }

    private void addParkingMenus() {
        MineTypes.EntryItem payItem = new MineTypes.EntryItem();
        payItem.setTextResId(R.string.pay_parking_fee);
        payItem.setIconResId(R.drawable.ic_main_business_parking_payment);
        payItem.setType(MineTypes.BusinessType.PARKING_PAY);
        // Created only once and then reused, so the pay entry of a rebuilt list carries the same
        // object the earlier list held.
        if (feeInfo == null) {
            feeInfo = new ParkingFeeInfo();
        }
        feeInfo.setParkingBillNum(getUnpaidFee());
        if (variousInfo != null) {
            feeInfo.setArrearsOnly(variousInfo.getArrearsOnly());
        } else {
            // Without loaded info the arrears flag is reset to 0, matching the bill count of 0
            // from getUnpaidFee.
            feeInfo.setArrearsOnly(0);
        }
        payItem.setData(feeInfo);
        parkingMenus.add(payItem);

        MineTypes.EntryItem recordItem = new MineTypes.EntryItem();
        recordItem.setTextResId(R.string.park_record);
        recordItem.setIconResId(R.drawable.ic_main_business_parking_record);
        recordItem.setType(MineTypes.BusinessType.PARK_RECORD);
        parkingMenus.add(recordItem);

        if (CouponUtils.isBagEnabled()) {
            MineTypes.EntryItem bagItem = new MineTypes.EntryItem();
            bagItem.setTextResId(R.string.bag_manage);
            bagItem.setIconResId(R.drawable.ic_main_business_bag);
            bagItem.setType(MineTypes.BusinessType.BAG);
            parkingMenus.add(bagItem);
        }
    }

    /**
     * Each of these getters returns 0 while no info is loaded, so an unloaded state and a real
     * zero look the same to callers.
     */
    private int getBalance() {
        return variousInfo != null ? variousInfo.getBalance() : 0;
    }

    private int getUnpaidFee() {
        return variousInfo != null ? variousInfo.getParkingBillNum() : 0;
    }

    private int getVehicleCount() {
        return variousInfo != null ? variousInfo.getVehicleNum() : 0;
    }

    private int getCollectionCount() {
        return variousInfo != null ? variousInfo.getCollectionNum() : 0;
    }

    private int getCouponCount() {
        return variousInfo != null ? variousInfo.getCouponNum() : 0;
    }

    @Override
    protected void attachView(MineContract.MineView mineView) {
        // The parent must attach the view first, because the reset below calls getView().
        super.attachView(mineView);
        // Runs only while stale info is still held, so a logout resets the UI once. Vehicle badges
        // and the balance become 0, not the -1 placeholder.
        if (!appHelper.isLoggedIn() && variousInfo != null) {
            // 用户已退出登录。清空变量数据，更新UI为默认状态
            variousInfo = null;
            // vehicle menus
            for (MineTypes.EntryItem item : vehicleMenus) {
                item.setData(0);
            }
            getView().notifyVariousCountInfoDataChanged();
            // service menus
            int index = 0;
            // The balance entry's position is found by scanning, since flags decide which entries
            // precede it; with balance enabled it sits at index 0, and when it is absent no row is
            // notified.
            for (MineTypes.EntryItem item : serviceMenus) {
                if (item.getType() == MineTypes.ServiceType.BALANCE) {
                    item.setData(0);
                    getView().notifyServiceItemChanged(index);
                    break;
                }
                index++;
            }

            // parking menus
            updateParkingFee(0, 0);
        }
    }

    @Override
    public void loadServiceItems() {
        // The first call creates the list and hands it to the view; later calls refill the same
        // list object, so the view only needs a data-changed notice.
        if (serviceMenus.isEmpty()) {
            addServiceMenus();
            getView().showServiceItems(serviceMenus);
        } else {
            serviceMenus.clear();
            addServiceMenus();
            getView().notifyServiceItemDataChanged();
        }
    }

    @Override
    public void loadVariousCountInfo() {
        if (vehicleMenus.isEmpty()) {
            // The first build passes true, leaving the plate badge at -1 until a refresh supplies
            // a count; rebuilds pass false and use the loaded vehicle count.
            addVehicleMenus(true);
            getView().showVariousCountInfo(vehicleMenus);
        } else {
            vehicleMenus.clear();
            addVehicleMenus(false);
            getView().notifyVariousCountInfoDataChanged();
        }
    }

    @Override
    public void loadMessageCount() {
        subscribeWithLoading(ApiRequests.requestMessageCount(),
                false, response -> getView().setUnreadMessageCount(response.getCount()));
    }

    @Override
    public void loadMainBusiness() {
        if (parkingMenus.isEmpty()) {
            addParkingMenus();
            getView().showMainBusiness(parkingMenus);
        } else {
            parkingMenus.clear();
            addParkingMenus();
            getView().notifyMainBusinessDataChanged();
        }
    }

    @Override
    public void recommendToFriends() {
        // The share URL is fetched only while it is null or empty. After the first successful response
        // it is reused without another request.
        if (TextUtils.isEmpty(shareUrl)) {
            // Only a successful response sets shareUrl, so after a failure the next call requests
            // it again.
            subscribe(ApiRequests.requestShareInfo(), response -> {
                shareUrl = response.getPhone();
                getView().showShareDialog(shareUrl);
            });
        } else {
            getView().showShareDialog(shareUrl);
        }
    }

    @Override
    public void refreshUserData() {
        final com.google.gson.Gson gson = new com.google.gson.Gson();
        // The doOnError step runs before the error reaches the subscriber, so cached info is
        // applied after a failed request; an empty or missing cache leaves the menus unchanged.
        subscribeWithLoading(ApiRequests.requestVariousInfo()
                .doOnError(throwable -> {
                    // fall back to the cached info when the request fails
                    String json = (String) SPUtils.get(getContext(), "various_info", "");
                    if (!TextUtils.isEmpty(json)) {
                        refreshVariousInfo(gson.fromJson(json, VariousInfo.class));
                    }
                }), false,
                response -> {
                    // Stores the response as JSON, the same form the error path parses back, plus
                    // the vehicle count under its own key.
                    SPUtils.put(getContext(), "various_info", gson.toJson(response));
                    SPUtils.put(getContext(), "VEHICLE_COUNT", response.getVehicleNum());
                    refreshVariousInfo(response);
                });
    }

    /**
     * Compares new values against the previously stored info, so the assignment of variousInfo
     * must stay at the end. Moving it earlier would make every comparison equal and skip the
     * balance and fee updates.
     */
    private void refreshVariousInfo(VariousInfo info) {
        // refresh vehicle items
        for (MineTypes.EntryItem item : vehicleMenus) {
            switch (item.getType()) {
                case MineTypes.CountType.PLATE:
                    // setMenuBadge skips -1, so a -1 in the new info leaves the current badge
                    // value in place.
                    setMenuBadge(item, info.getVehicleNum());
                    break;
                case MineTypes.CountType.COLLECTION:
                    setMenuBadge(item, info.getCollectionNum());
                    break;
                case MineTypes.CountType.COUPON:
                    setMenuBadge(item, info.getCouponNum());
                    break;
                default:
                    break;
            }
        }
        getView().notifyVariousCountInfoDataChanged();

        Log.d(TAG, "refreshVariousInfo: info bean" + info);
        Log.d(TAG, "refreshVariousInfo: menu list" + vehicleMenus);

        // refresh service items
        if (getBalance() != info.getBalance()) {
            // Example: a stored balance of 500 and a new balance of 800 differ, so the balance
            // entry gets 800 and only its row is notified; equal values skip this scan.
            int index = 0;
            for (MineTypes.EntryItem item : serviceMenus) {
                if (item.getType() == MineTypes.ServiceType.BALANCE) {
                    setMenuBadge(item, info.getBalance());
                    getView().notifyServiceItemChanged(index);
                    break;
                }
                index++;
            }
        }

        // refresh parking menus
        if (getUnpaidFee() != info.getParkingBillNum()) {
            // Runs only when the unpaid bill count changed. A new arrears flag with the same bill
            // count is not applied here.
            updateParkingFee(info.getParkingBillNum(),info.getArrearsOnly());
        }

        this.variousInfo = info;
    }

    /**
     * Writes the values into the shared feeInfo and notifies only the pay entry's row. An
     * updateFee of -1 leaves the data untouched but still notifies, and an empty parking list
     * makes this a no-op.
     */
    private void updateParkingFee(int updateFee,int arrearsOnly) {
        int index = 0;
        for (MineTypes.EntryItem item : parkingMenus) {
            if (item.getType() == MineTypes.BusinessType.PARKING_PAY) {
                if (updateFee != -1) {
                    feeInfo.setParkingBillNum(updateFee);
                    feeInfo.setArrearsOnly(arrearsOnly);
                    item.setData(feeInfo);
                }
                getView().notifyMainBusinessItemChanged(index);
                break;
            }
            index++;
        }
    }

    private void setMenuBadge(MineTypes.EntryItem item, int value) {
        // A value of -1 is skipped, so the entry keeps whatever data it already holds.
        if (value != -1) {
            item.setData(value);
        }
    }
}
