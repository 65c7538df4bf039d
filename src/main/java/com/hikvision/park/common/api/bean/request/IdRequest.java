/*
 * Chainable body: set id for one park or ids for several; the field left unset stays null.
 */
package com.hikvision.park.common.api.bean.request;

import java.util.List;

/**
 * A body holding one id or a list of ids (parks).
 */
public class IdRequest extends BaseRequest {

    private Long id;
    private List<Long> ids;

    public IdRequest setId(Long id) {
        this.id = id;
        return this;
    }

    public IdRequest setIds(List<Long> ids) {
        this.ids = ids;
        return this;
    }
}
