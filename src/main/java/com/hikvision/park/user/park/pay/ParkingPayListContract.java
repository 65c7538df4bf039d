/*
 * Declares how the pay list screen and its presenter talk to each other. The presenter loads pages
 * of parking bills and arrears, tracks which arrears are checked, and drives the view through
 * these callbacks. Arrears entries pair each record with a Boolean checked flag. Batch payment
 * goes from batchPay to showPayMethodDialog, which carries the chosen bill numbers, the integer
 * amount and the pay options.
 */
package com.hikvision.park.user.park.pay;

import com.hikvision.common.generic.ModifierData;
import com.hikvision.park.common.api.bean.ParkRecordInfo;
import com.hikvision.park.common.base.BaseView;
import com.hikvision.park.common.pay.entity.PayMethodConfig;

import java.util.List;

public class ParkingPayListContract {

    interface View extends BaseView {
        void notifyArrearsItemChanged(int position);

        void onArrearsLoadComplete();

        void onBillLoadMoreEnd();

        void setAllCheckVisible(boolean checkable);

        void onArrearsLoadMoreEnd();

        void hideBottomPayLayout();

        void showCheckBatchPayTip();

        /**
         * The count and total describe the currently checked arrears; allChecked lets the view
         * keep its select-all box in step.
         */
        void showBatchPayInfo(boolean allChecked, int count, int totalAmount);

        void showBillList(boolean haveVehicle, List<ParkRecordInfo> records);

        void showPayMethodDialog(List<String> billNos, int payAmount, PayMethodConfig payOptions, long parkId);

        void showArrearsList(boolean haveVehicle, List<ModifierData<ParkRecordInfo, Boolean>> arrearsList);
    }

    interface Presenter {
        void loadArrearsList(int page);
        void setAllCheckedState(boolean checked);
        void toggleItemChecked(int position);
        void loadParkingBills(int page);
        void loadMoreBills();
        void batchPay();
        void loadMoreArrears();
    }
}
