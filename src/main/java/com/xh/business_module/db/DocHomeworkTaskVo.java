/*
 * Holds the homework settings of one document homework task: the deadline, a time limit in minutes
 * and two answer flags. The three-argument constructor fills every field but settingAnswer, which
 * stays false until its setter runs; the no-argument one leaves all fields at 0 or false.
 */
package com.xh.business_module.db;

/**
 * The homework settings of a document homework task (type 28).
 */
public class DocHomeworkTaskVo {
    private long deadline;
    private int timeLimitMinute;
    private boolean enabledShowAnswer;
    private boolean settingAnswer;

    public DocHomeworkTaskVo() {
    }

    /**
     * @param enabledShowAnswer the answers go to the students by themselves
     */
    public DocHomeworkTaskVo(long deadline, boolean enabledShowAnswer, int timeLimitMinute) {
        // The arguments come in a different order from the fields, with the boolean before the
        // int. For example, new DocHomeworkTaskVo(d, true, 30) sets a 30-minute limit with answers
        // shown.
        this.deadline = deadline;
        this.enabledShowAnswer = enabledShowAnswer;
        this.timeLimitMinute = timeLimitMinute;
    }

    public long getDeadline() {
        return deadline;
    }

    public void setDeadline(long deadline) {
        this.deadline = deadline;
    }

    public int getTimeLimitMinute() {
        return timeLimitMinute;
    }

    public void setTimeLimitMinute(int timeLimitMinute) {
        this.timeLimitMinute = timeLimitMinute;
    }

    public boolean isEnabledShowAnswer() {
        return enabledShowAnswer;
    }

    public void setEnabledShowAnswer(boolean enabledShowAnswer) {
        this.enabledShowAnswer = enabledShowAnswer;
    }

    public boolean isSettingAnswer() {
        return settingAnswer;
    }

    public void setSettingAnswer(boolean settingAnswer) {
        this.settingAnswer = settingAnswer;
    }
}
