package com.xh.teasynplayer.bean;

import java.util.List;

/**
 * The dots of a courseware, as the server lists them.
 */
public class DotListBean {

    private List<MarkpointRes> data;

    public List<MarkpointRes> getData() {
        return data;
    }

    public void setData(List<MarkpointRes> data) {
        this.data = data;
    }
}
