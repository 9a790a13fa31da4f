package com.xh.ws.socketrelation.bean;

import com.xh.common.util.GsonUtil;

/**
 * One IM message: a type code, its data as text (JSON for beans) and the module that made it.
 * Setters return the message so calls can be chained.
 */
public class SocketMessage {

    private int type;
    private String data;
    private String createBy;

    public static SocketMessage getInstance() {
        return new SocketMessage();
    }

    public int getType() {
        return type;
    }

    public SocketMessage setType(int type) {
        this.type = type;
        return this;
    }

    public SocketMessage setMessageType(int type) {
        return setType(type);
    }

    public String getData() {
        return data;
    }

    public SocketMessage setData(String data) {
        this.data = data;
        return this;
    }

    public SocketMessage setDataString(String data) {
        return setData(data);
    }

    /** A String is sent as it is, any other bean as its JSON. */
    public SocketMessage setDataBean(Object bean) {
        return setData(bean == null || bean instanceof String ? (String) bean : GsonUtil.toJsonStr(bean));
    }

    public String getCreateBy() {
        return createBy;
    }

    public SocketMessage setMessageCreateBDefault() {
        createBy = "default";
        return this;
    }

    public SocketMessage setMessageCreateByWwz() {
        createBy = "wwz";
        return this;
    }

    public SocketMessage setMessageCreateBFzl() {
        createBy = "fzl";
        return this;
    }

    public SocketMessage setMessageCreateByCanvas() {
        createBy = "canvas";
        return this;
    }

    @Override
    public String toString() {
        return GsonUtil.toJsonStr(this);
    }
}
