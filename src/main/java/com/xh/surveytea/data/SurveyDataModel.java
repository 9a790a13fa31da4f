/*
 * Holds one teacher's survey templates in memory and on disk. init must run first: it points the
 * model at the teacher's file and loads it. updateTemplate then changes the list and rewrites the
 * whole file. clearAll drops both the list and the file, so later saves write nothing until init
 * runs again. Every public instance method is synchronized on the single instance.
 */
package com.xh.surveytea.data;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.xh.common.log.HLog;
import com.xh.common.util.GsonUtil;
import com.xh.surveytea.data.bean.TemplateBean;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * The teacher's survey templates, kept in a JSON file under the base path (one file per teacher),
 * in their page order.
 */
public class SurveyDataModel {

    private static final String TAG = "SurveyDataModel";
    /**
     * volatile, together with the double check in getInstance, lets threads see a fully built
     * instance while locking only on first use.
     */
    private static volatile SurveyDataModel instance;

    public static SurveyDataModel getInstance() {
        if (instance == null) {
            synchronized (SurveyDataModel.class) {
                if (instance == null) {
                    instance = new SurveyDataModel();
                }
            }
        }
        return instance;
    }

    private final List<TemplateBean> templates = new ArrayList<>();
    private File file;

    private SurveyDataModel() {
    }

    public synchronized void init(Context context, long userId, String classroomId, String basePath, String classPath) {
        file = new File(basePath, "templates_" + userId + ".json");
        // Cleared first, so templates of a previous teacher never mix in. A missing or unreadable
        // file, or one that parses to null, leaves the list empty.
        templates.clear();
        if (file.isFile()) {
            try {
                String json = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
                @SuppressWarnings("unchecked")
                List<TemplateBean> list = (List<TemplateBean>) GsonUtil.fromJson(new TypeToken<List<TemplateBean>>() {
                }.getType(), json);
                if (list != null) {
                    templates.addAll(list);
                }
            } catch (IOException e) {
                HLog.e(TAG, "cannot read " + file + ": " + e.getMessage());
            }
        }
        sort();
    }

    /** A copy of the templates in page order. */
    public synchronized List<TemplateBean> getTemplateList() {
        // Only the list is new; the beans in it are the stored ones.
        return new ArrayList<>(templates);
    }

    public synchronized TemplateBean getTemplate(String tempId) {
        for (TemplateBean bean : templates) {
            if (bean.getTempId() != null && bean.getTempId().equals(tempId)) {
                return bean;
            }
        }
        return null;
    }

    /** Saves a template: a new one (no id yet) gets an id and goes after the others. */
    public synchronized void updateTemplate(TemplateBean templateBean) {
        if (templateBean.getTempId() == null) {
            templateBean.setTempId(UUID.randomUUID().toString());
            // Placed after the others: with three stored templates, the new one gets position 3.
            templateBean.setPosition(templates.size());
            templates.add(templateBean);
        } else {
            TemplateBean old = getTemplate(templateBean.getTempId());
            // An id not known here is added with the position it already carries.
            if (old == null) {
                templates.add(templateBean);
            } else if (old != templateBean) {
                templates.set(templates.indexOf(old), templateBean);
            }
        }
        sort();
        save();
    }

    public synchronized void clearAll() {
        templates.clear();
        file = null;
    }

    private void sort() {
        // Collections.sort is stable, so templates with the same position keep their current
        // order.
        Collections.sort(templates, (a, b) -> Integer.compare(a.getPosition(), b.getPosition()));
    }

    private void save() {
        if (file == null) {
            return;
        }
        File dir = file.getParentFile();
        // Creates the folder on the first save; if that fails, nothing is written.
        if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
            HLog.e(TAG, "cannot make " + dir);
            return;
        }
        try {
            Files.write(file.toPath(), GsonUtil.toJsonStr(templates).getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            HLog.e(TAG, "cannot write " + file + ": " + e.getMessage());
        }
    }
}
