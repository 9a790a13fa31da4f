package com.xh.stu.bean.result;

/**
 * Envelope of the server's answers with a typed data part: code 200 is success.
 */
public class CommonResBean<T> {

    private int code;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
