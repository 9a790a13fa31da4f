package com.xh.common.base;

/**
 * Envelope of the server's answers: code 200 is success. Subclasses add their data.
 */
public class BaseResBean {

    private int code;
    private String msg;
    private String desc;

    public BaseResBean() {
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getDesc() {
        return desc;
    }

    @Override
    public String toString() {
        return "BaseResBean{code=" + code + ", msg='" + msg + "', desc='" + desc + "'}";
    }
}
