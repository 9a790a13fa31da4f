package com.xh.stu.bean.request;

/**
 * One audio of an audio task: its file url, order, length in ms and text.
 */
public class AudioBean {

    private String audioUrl;
    private int index;
    private int timeLength;
    private String content;

    public AudioBean(String audioUrl, int index, int timeLength, String content) {
        this.audioUrl = audioUrl;
        this.index = index;
        this.timeLength = timeLength;
        this.content = content;
    }
}
