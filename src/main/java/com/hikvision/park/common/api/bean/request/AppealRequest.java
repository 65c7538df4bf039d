package com.hikvision.park.common.api.bean.request;

import java.util.List;

/**
 * Body of a parking order appeal.
 */
public class AppealRequest extends BaseRequest {

    private String result;
    private String orderInnerFk;
    private Integer isStop;
    private List<String> imgUrls;

    public AppealRequest setResult(String result) {
        this.result = result;
        return this;
    }

    public AppealRequest setOrderInnerFk(String orderInnerFk) {
        this.orderInnerFk = orderInnerFk;
        return this;
    }

    public AppealRequest setIsStop(Integer isStop) {
        this.isStop = isStop;
        return this;
    }

    public AppealRequest setImgUrls(List<String> imgUrls) {
        this.imgUrls = imgUrls;
        return this;
    }
}
