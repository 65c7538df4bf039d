/*
 * One entry of the check list in CheckItemExtraBean, filled from the server answer.
 */
package com.hikvision.park.common.api.bean.logoff;

import com.cloud.api.bean.BaseBean;

/**
 * One check an account must pass before it can be deleted.
 */
public class CheckItemBean extends BaseBean {

    private String title;
    private String content;
    /**
     * Whether the account passes this check.
     */
    private boolean passed;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * The field is a primitive boolean, so an entry whose JSON has no passed value reads as false,
     * that is, not passed.
     */
    public boolean isPassed() {
        return passed;
    }

    public void setPassed(boolean passed) {
        this.passed = passed;
    }
}
