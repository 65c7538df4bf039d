package com.cloud.api.bean.response;

import com.cloud.api.bean.BaseBean;

/**
 * Answer of the token refresh: the new token and the new refresh token.
 */
public class RefreshTokenInfo extends BaseBean {

    private String token;

    private String refreshToken;

    public String getToken() {
        return token;
    }

    public String getRefreshToken() {
        return refreshToken;
    }
}
