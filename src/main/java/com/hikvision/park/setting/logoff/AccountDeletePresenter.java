/*
 * Fetches deletion rules and check results through ApiRequests and pushes them to the attached
 * view, casting the shared DeleteView to the screen each loader serves. Both loaders refill one
 * cached list in place, and loadCheckList reuses that cache while it is non-empty.
 */
package com.hikvision.park.setting.logoff;

import com.cloud.api.request.ApiRequests;
import com.hikvision.park.common.api.bean.logoff.CheckItemBean;
import com.hikvision.park.common.base.BasePresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * 注销账号presenter
 */

public class AccountDeletePresenter extends BasePresenter<AccountDeleteContract.DeleteView> implements AccountDeleteContract.PresenterActions {
    /**
     * Cleared and refilled rather than replaced, so a list instance already handed to a view stays
     * current.
     */
    private List<CheckItemBean> checkItems = new ArrayList<>();
    private boolean canDelete;

    @Override
    public void loadCheckResults() {
        // getView is cast to CheckResultView, so this must run only on a presenter attached to the
        // result screen.
        subscribe(ApiRequests.getCheckResults(), checkItemExtraBean -> {
            checkItems.clear();
            checkItems.addAll(checkItemExtraBean.getCheckItems());
            ((AccountDeleteContract.CheckResultView) getView()).showResults(checkItems);
            ((AccountDeleteContract.CheckResultView) getView()).setConfirmEnabled(checkItemExtraBean.getStatus() == 1);
        });

    }

    @Override
    public void loadCheckList() {
        // A non-empty cache skips the request and replays both the items and the last canDelete
        // value.
        if (!checkItems.isEmpty()) {
            // 直接用内存中缓存的数据
            ((AccountDeleteContract.CheckListView) getView()).showCheckList(checkItems);
            ((AccountDeleteContract.CheckListView) getView()).setNextButtonMode(canDelete);
            return;
        }
        subscribe(ApiRequests.getCheckList(), checkItemExtraBean -> {
            checkItems.clear();
            checkItems.addAll(checkItemExtraBean.getCheckItems());
            ((AccountDeleteContract.CheckListView) getView()).showCheckList(checkItems);
            // A flag equal to 1 marks the account as deletable; any other value keeps the
            // confirm-first mode.
            canDelete = checkItemExtraBean.getFlag() == 1;
            ((AccountDeleteContract.CheckListView) getView()).setNextButtonMode(canDelete);
        });
    }

    @Override
    public void deleteAccount() {
        subscribe(ApiRequests.deleteAccount(), baseBean -> getView().onDeleteSuccess());
    }
}
