package com.android.baseline.framework.logic;

/**
 * The API's reply: {code, desc, data}. Code "0" is success; other codes name the failure (e.g.
 * "20001") and desc says why.
 */
public class InfoResult<T> {
    private String code;
    private String desc;
    private T data;

    public boolean isSuccess() {
        return "0".equals(code);
    }

    public String getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    public T getData() {
        return data;
    }
}
