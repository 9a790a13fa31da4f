package com.xh.stu.bean.request;

/**
 * Request of an audio task on a desktop: its audios and name (memo).
 */
public class CreateAudioReqBean {

    private String desktopId;
    private AudioBean[] audios;
    private String memo;

    public CreateAudioReqBean(String desktopId, AudioBean[] audios, String memo) {
        this.desktopId = desktopId;
        this.audios = audios;
        this.memo = memo;
    }
}
