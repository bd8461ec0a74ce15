package com.net.api.bean;

/**
 * The server's reply: code 1 is success.
 */
public class ResultInfo<T> {
    public int code;
    public String message;
    public T data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
