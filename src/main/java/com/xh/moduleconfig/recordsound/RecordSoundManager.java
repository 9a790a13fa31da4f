package com.xh.moduleconfig.recordsound;

/**
 * The screens that play an audio task (the teacher's one, followed by the students).
 */
public class RecordSoundManager {

    private static final RecordSoundManager INSTANCE = new RecordSoundManager();

    public static RecordSoundManager getInstance() {
        return INSTANCE;
    }

    private RecordSoundManager() {
    }

    public Class<TeaRecordSoundActivity> getTeaRecordSoundActivity() {
        return TeaRecordSoundActivity.class;
    }

    public String getTeaRecordSoundActivityName() {
        return TeaRecordSoundActivity.class.getSimpleName();
    }

    /** The students' audio screen of the student app. */
    public String getStuRecordSoundActivityName() {
        return "StuRecordSoundActivity";
    }
}
