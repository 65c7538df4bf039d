/*
 * Serves two calls. Adding fills plateNos and plateColors as parallel lists, so plateColors.get(i)
 * is the colour of plateNos.get(i) and both lists need the same length. Removing sets plateNo
 * alone.
 */
package com.hikvision.park.common.api.bean.request;

import java.util.List;

/**
 * Adds plates to a bag (their numbers with their colours, index by index) or removes one plate.
 */
public class BagPlateRequest extends BagRequest {

    /**
     * The bag that both calls act on.
     */
    private Long bagId;
    private List<String> plateNos;
    private List<String> plateColors;
    private String plateNo;

    public void setBagId(Long bagId) {
        this.bagId = bagId;
    }

    public void setPlateNos(List<String> plateNos) {
        this.plateNos = plateNos;
    }

    public void setPlateColors(List<String> plateColors) {
        this.plateColors = plateColors;
    }

    public void setPlateNo(String plateNo) {
        this.plateNo = plateNo;
    }
}
