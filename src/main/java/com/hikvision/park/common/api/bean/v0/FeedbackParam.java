/*
 * Adds the bag id and question text to the fields of FeedbackRequest; it has setters only, since
 * the object is built for sending and never read back in this class.
 */
package com.hikvision.park.common.api.bean.v0;

import com.hikvision.park.common.api.bean.request.FeedbackRequest;

/**
 * A question the driver asks customer service.
 */
public class FeedbackParam extends FeedbackRequest {

    /**
     * The bag the question is about; null for other questions.
     */
    private Long bagId;
    private String content;

    public void setBagId(Long bagId) {
        this.bagId = bagId;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
