/*
 * Answer of the account-deletion check: the list of checks plus two flags.
 */
package com.hikvision.park.common.api.bean.response;

import com.cloud.api.bean.BaseBean;
import com.hikvision.park.common.api.bean.logoff.CheckItemBean;

import java.util.List;

/**
 * The account-deletion checks and whether deletion may go on.
 */
public class CheckItemExtraBean extends BaseBean {

    /**
     * Null when the answer has no checkItems, so iterate only after a null check.
     */
    private List<CheckItemBean> checkItems;
    /**
     * 1 when every check passed and the account may be deleted.
     */
    private int status;
    /**
     * 1 when the driver may go on to the check results.
     */
    private int flag;

    public List<CheckItemBean> getCheckItems() {
        return checkItems;
    }

    public void setCheckItems(List<CheckItemBean> checkItems) {
        this.checkItems = checkItems;
    }

    /**
     * Primitive ints, so a missing status or flag reads as 0: deletion stays blocked and the
     * driver cannot go on.
     */
    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }
}
