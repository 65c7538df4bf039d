package com.cloud.api.result;

/**
 * The envelope of every answer: {"code":"0","message":"...","data":<T>}. Success iff code is "0".
 */
public class ApiResponse<T> {

    public static final String CODE_SUCCESS = "0";

    private String code;

    private String message;

    private T data;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }

    public boolean isSuccess() {
        return CODE_SUCCESS.equals(code);
    }
}
