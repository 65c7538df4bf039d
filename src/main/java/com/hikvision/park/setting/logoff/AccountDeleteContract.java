/*
 * Defines the calls between the deletion screens and the shared presenter. The presenter loads
 * rules, loads results and deletes the account, and both views receive onDeleteSuccess.
 */
package com.hikvision.park.setting.logoff;

import com.hikvision.park.common.api.bean.logoff.CheckItemBean;
import com.hikvision.park.common.base.BaseView;

import java.util.List;

/**
 * 注销账号契约类
 */

public interface AccountDeleteContract {
    /**
     * presenter 交互接口
     */
    interface PresenterActions {

        /**
         * 获取检查项列表
         */
        void loadCheckResults();

        /**
         * 获取检查项规则列表
         */
        void loadCheckList();

        /**
         * 注销账号
         */
        void deleteAccount();
    }


    /**
     * Gives the presenter one common view type while still letting it report deletion success to
     * either screen.
     */
    interface DeleteView extends BaseView {
        void onDeleteSuccess();
    }

    interface CheckListView extends DeleteView {
        void setNextButtonMode(boolean canDelete);
        void showCheckList(List<CheckItemBean> checkItems);
    }

    interface CheckResultView extends DeleteView {
        void showResults(List<CheckItemBean> checkItems);
        void setConfirmEnabled(boolean status);
    }

}
