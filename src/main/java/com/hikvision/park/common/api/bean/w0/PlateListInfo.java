/*
 * Carries the plate list answer and the business type it was requested for; plateList is null, not
 * empty, when the answer omits it, so callers check for both.
 */
package com.hikvision.park.common.api.bean.w0;

import com.cloud.api.bean.BaseBean;
import com.hikvision.park.common.api.bean.PlateInfo;

import java.util.List;

/**
 * The driver's plates (driver/v2/api/plates).
 */
public class PlateListInfo extends BaseBean {

    private List<PlateInfo> plateList;
    /**
     * Business type the plate list is shown for; the plate list screen keeps it.
     */
    private Integer busiType;

    public List<PlateInfo> getPlateList() {
        return plateList;
    }

    public void setPlateList(List<PlateInfo> plateList) {
        this.plateList = plateList;
    }

    /**
     * Boxed, so a missing business type stays null.
     */
    public Integer getBusiType() {
        return busiType;
    }

    public void setBusiType(Integer busiType) {
        this.busiType = busiType;
    }
}
