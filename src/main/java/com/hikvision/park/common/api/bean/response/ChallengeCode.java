/*
 * First step of a password login: the server answers with these three values. The client builds
 * the login key from salt and randomCode and sends codeKey along with it.
 */
package com.hikvision.park.common.api.bean.response;

import com.cloud.api.bean.BaseBean;

/**
 * What a password login needs from the server first: the salt and a one-time random code.
 */
public class ChallengeCode extends BaseBean {

    /**
     * Salt of the stored password.
     */
    private String salt;
    /**
     * One-time code mixed into the login key.
     */
    private String randomCode;
    /**
     * Names the random code; sent back with the login.
     */
    private String codeKey;

    public String getSalt() {
        return salt;
    }

    public void setSalt(String salt) {
        this.salt = salt;
    }

    /**
     * The code is one-time, so each login attempt needs a new challenge fetched first.
     */
    public String getRandomCode() {
        return randomCode;
    }

    public void setRandomCode(String randomCode) {
        this.randomCode = randomCode;
    }

    public String getCodeKey() {
        return codeKey;
    }

    public void setCodeKey(String codeKey) {
        this.codeKey = codeKey;
    }
}
