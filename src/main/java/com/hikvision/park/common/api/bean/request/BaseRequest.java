/*
 * Every request bean extends this class and is turned into an OkHttp JSON body by one call,
 * toRequestBody, just before sending.
 */
package com.hikvision.park.common.api.bean.request;

import com.cloud.api.JsonUtils;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Base of the request beans sent as a JSON body: the body is the bean's own fields as Gson
 * writes them.
 */
public abstract class BaseRequest {

    /**
     * Parsed once and shared by every request.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    public RequestBody toRequestBody() {
        // Serializes the runtime object, so subclass fields are included; the settings of the
        // shared Gson decide how null fields are written.
        return RequestBody.create(JSON, JsonUtils.getGson().toJson(this));
    }
}
