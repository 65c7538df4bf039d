package com.cloud.api.bean;

import java.io.Serializable;

/**
 * Base of every bean the API returns; successMsg is the message the server sends with a success.
 */
public abstract class BaseBean implements Serializable {

    private String successMsg;

    public String getSuccessMsg() {
        return successMsg;
    }

    public void setSuccessMsg(String successMsg) {
        this.successMsg = successMsg;
    }
}
