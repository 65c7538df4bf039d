/*
 * Answer bean holding only the mini program page path; the server fills it and callers read it
 * with getPath, null when absent.
 */
package com.hikvision.park.common.api.bean;

import com.cloud.api.bean.BaseBean;

/**
 * Where to open the WeChat mini program that signs the withholding agreement for a plate.
 */
public class WithholdSignResult extends BaseBean {

    /**
     * Page path in the mini program.
     */
    private String path;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
