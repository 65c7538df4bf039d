/*
 * Body built with the park and the order fixed by the constructor, with grade and remarks chained
 * on for an evaluation.
 */
package com.hikvision.park.common.api.bean.request;

/**
 * A parking order of a park, with the driver's evaluation of it.
 */
public class OrderRequest extends BaseRequest {

    private long parkId;
    /**
     * The parking order.
     */
    private String uniqueId;
    /**
     * Evaluation grade.
     */
    private Integer grade;
    private String remarks;

    /**
     * There is no no-argument constructor, so every instance carries both ids; parkId is primitive
     * and can never be null.
     */
    public OrderRequest(long parkId, String uniqueId) {
        this.parkId = parkId;
        this.uniqueId = uniqueId;
    }

    public OrderRequest setGrade(Integer grade) {
        this.grade = grade;
        return this;
    }

    public OrderRequest setRemarks(String remarks) {
        this.remarks = remarks;
        return this;
    }
}
