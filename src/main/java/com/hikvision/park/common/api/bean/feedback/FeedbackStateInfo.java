/*
 * Base of QuestionFeedbackInfo, which adds the bag bill; the fields here are plain Gson-filled
 * values with no logic.
 */
package com.hikvision.park.common.api.bean.feedback;

import com.cloud.api.bean.BaseBean;

/**
 * Handling state of a feedback and the question the driver asked.
 */
public class FeedbackStateInfo extends BaseBean {

    /**
     * 1 waiting for handling; other values are handled states.
     */
    private Integer state;
    /**
     * Title and content describe the state as text for display, alongside the numeric state.
     */
    private String stateTitle;
    private String stateContent;
    private String questionDesc;

    /**
     * Boxed, so null when the server omits it; check for null or use equals before comparing with
     * 1, since unboxing null throws.
     */
    public Integer getState() {
        return state;
    }

    public void setState(Integer state) {
        this.state = state;
    }

    public String getStateTitle() {
        return stateTitle;
    }

    public void setStateTitle(String stateTitle) {
        this.stateTitle = stateTitle;
    }

    public String getStateContent() {
        return stateContent;
    }

    public void setStateContent(String stateContent) {
        this.stateContent = stateContent;
    }

    public String getQuestionDesc() {
        return questionDesc;
    }

    public void setQuestionDesc(String questionDesc) {
        this.questionDesc = questionDesc;
    }
}
