/*
 * Declares the renewal screen's MVP pair. The fragment calls the Presenter to supply plates, load
 * packages, check the vehicle mix and start payment. The Presenter answers through View by showing
 * plates, the package list, a not-configured tip or the payment dialog.
 */
package com.hikvision.park.bag.renew;

import com.hikvision.park.common.api.bean.BagInfo;
import com.hikvision.park.common.api.bean.PlateInfo;
import com.hikvision.park.common.api.bean.TimeRangeConfig;
import com.hikvision.park.common.base.BaseView;

import java.util.ArrayList;
import java.util.List;

public class RenewContract {

    interface Presenter {

        /**
         * 设置车牌
         */
        void setPlateNos(List<PlateInfo> plateInfos);

        /**
         * 加载套餐
         */
        void loadPackages(BagInfo bagOrder);

        /**
         * 检查是否是新能源
         */
        void checkNewEnergy(BagInfo bagOrder);

        /**
         * 续包月
         */
        void pay(int payType);
    }

    /**
     * RenewFragment implements this interface. In showNotConfigTip, isNewEnergy picks which
     * not-configured message appears.
     */
    interface View extends BaseView {

        /**
         * 显示支付弹出框
         */
        void showPayDialog(int payType, Long parkId, List<PlateInfo> plateInfos, Long extraId);

        /**
         * 显示没有配置套餐的提示
         */
        void showNotConfigTip(boolean isNewEnergy);

        /**
         * 显示套餐
         */
        void showPackages(List<TimeRangeConfig> packages);

        /**
         * 显示车牌号
         */
        void showPlateNos(ArrayList<String> plateNos);
    }

}
