/*
 * Body holding one message id, sent through toRequestBody.
 */
package com.hikvision.park.common.api.bean.request;

/**
 * Marks a message read.
 */
public class MessageReadRequest extends BaseRequest {

    /**
     * 0 marks every message read.
     */
    private long messageId;

    /**
     * The field is a primitive long, so an instance whose id is never set sends 0 and marks every
     * message read.
     */
    public void setMessageId(long messageId) {
        this.messageId = messageId;
    }
}
