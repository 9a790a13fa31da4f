package com.xh.surveytea.viewmodel.config;

import com.xh.business_module.fileconfig.FilePathUtil;

import java.io.File;

/**
 * Where the survey module keeps its files: the teacher's templates (base path) and the classroom's
 * data (class path).
 */
public class SurveyConfig {

    private static String classroomId = "";

    public static void init(String classroomId) {
        SurveyConfig.classroomId = classroomId == null ? "" : classroomId;
    }

    public static String getLocalFileBasePath() {
        return FilePathUtil.getXueHaiFileBasePath() + File.separator + "survey";
    }

    public static String getLocalFileClassPath() {
        return getLocalFileBasePath() + File.separator + classroomId;
    }
}
