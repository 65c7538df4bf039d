/*
 * Write-only bean: it has setters but no getters, and its only output is the JSON written by
 * BaseRequest.toRequestBody. One class serves all the account calls, so what a request means
 * depends on which subset of fields the caller sets.
 */
package com.hikvision.park.common.api.bean.param;

import com.hikvision.park.common.api.bean.request.BaseRequest;

/**
 * Body of the account calls: login (code, password, third party), register, phone binding,
 * login key, token refresh, nickname and third-party account binding. Each call sets the fields it
 * sends; unset fields are left out of the body.
 */
public class NickNameRequest extends BaseRequest {

    private String account;
    private String phone;
    /**
     * Holds whatever password form the caller passes; this class does no hashing or checking.
     */
    private String password;
    /**
     * For a password login, salt and codeKey are copied from the ChallengeCode answer fetched
     * first, so that call has to finish before this body is built.
     */
    private String salt;
    private String codeKey;
    private String verifyCode;
    /**
     * Captcha ticket; null until a captcha was shown.
     */
    private String ticket;
    /**
     * Third-party account type, 1 for WeChat.
     */
    private Integer authType;
    /**
     * The id of the account at the third party named by authType.
     */
    private String authId;
    private String refreshToken;
    private String nickName;
    private Integer type;

    public void setAccount(String account) {
        this.account = account;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setSalt(String salt) {
        this.salt = salt;
    }

    public void setCodeKey(String codeKey) {
        this.codeKey = codeKey;
    }

    public void setVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }

    public void setAuthType(Integer authType) {
        this.authType = authType;
    }

    public void setAuthId(String authId) {
        this.authId = authId;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setType(Integer type) {
        this.type = type;
    }
}
