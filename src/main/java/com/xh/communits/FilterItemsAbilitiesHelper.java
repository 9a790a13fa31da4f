/*
 * Singleton holding five FilterItem lists: two menus fixed in the constructor and three filled
 * from server responses. Each request method GETs its URL and turns the response beans into
 * FilterItems (label, type, code). It then stores them and calls the listener. A null bean or a
 * non-200 code goes through failedCallBack, so the listener gets a single error path. abilities is
 * refilled in place, while filterItems and allSubjects receive new lists. A reference held to
 * abilities therefore follows later fetches, but one held to filterItems does not.
 */
package com.xh.communits;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.common.base.BaseResBean;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.log.HLog;
import com.xh.networkclient.HttpRequest;
import com.xh.responsebean.FilterItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Filter items of the classroom lists and the teacher's subjects (abilities).
 * Class types and package orders are fixed lists; the class filter and the subjects come from the
 * server (GET /api/v1/teachers/{userId}/subjectAndClass, all subjects from GET /api/v1/subjects).
 */
public class FilterItemsAbilitiesHelper {

    private static final String TAG = "FilterItemsAbilitiesHelper";

    /** FilterItem types: a subject, and a class (its code is the class id, 0 for all classes). */
    public static final int TYPE_SUBJECT = 1;
    public static final int TYPE_CLASS = 2;

    /**
     * Each response handled below ends in one of these two calls, never both.
     */
    public interface ICallBackSubjectListener {
        void callBackHasError(int code, String msg);

        void success();
    }

    /**
     * Built when the class is first used, so the role checks in the constructor run only once. The
     * package menu is not rebuilt afterwards.
     */
    private static final FilterItemsAbilitiesHelper INSTANCE = new FilterItemsAbilitiesHelper();

    public static FilterItemsAbilitiesHelper getInstance() {
        return INSTANCE;
    }

    private final ArrayList<FilterItem> classTypeFilterItems = new ArrayList<>();
    private final ArrayList<FilterItem> packageFilterItems = new ArrayList<>();
    /**
     * Replaced, not cleared, on each successful fetch. A list obtained from getFilterItems earlier
     * keeps its old contents.
     */
    private ArrayList<FilterItem> filterItems = new ArrayList<>();
    /**
     * Final and refilled in place, so a reference from getAbilities sees later fetches.
     */
    private final ArrayList<FilterItem> abilities = new ArrayList<>();
    /**
     * Replaced only when requestAllSubject succeeds; a failed request keeps the previous subjects.
     */
    private ArrayList<FilterItem> allSubjects = new ArrayList<>();

    private FilterItemsAbilitiesHelper() {
        // Class list type (request param "type"); position 2 is the preset classrooms.
        classTypeFilterItems.add(new FilterItem("全部课堂", 0, 0));
        // Here the second and third arguments, type and code, both carry the request value.
        classTypeFilterItems.add(new FilterItem("普通课堂", 1, 1));
        classTypeFilterItems.add(new FilterItem("预设课堂", 2, 2));
        // Package menu: list orders (request param "order") by position, then rename (-1) and share (-2).
        packageFilterItems.add(new FilterItem("按创建时间", 0, 0));
        packageFilterItems.add(new FilterItem("按上课时间", 1, 1));
        packageFilterItems.add(new FilterItem("按更新时间", 2, 2));
        // Negative values keep the two actions apart from the order values 0 to 2.
        packageFilterItems.add(new FilterItem("重命名", -1, -1));
        RoleJudgmentHelper role = RoleJudgmentHelper.getInstance();
        // The share entry exists only for these three app variants. The menu then has five
        // entries, otherwise four.
        if (role.isBaiFenYunApp() || role.isLianYunKeApp() || role.isCourseMakerCenter()) {
            packageFilterItems.add(new FilterItem("分享", -2, -2));
        }
    }

    /**
     * Returns the shared list itself, so a change made by one caller is seen by every other
     * caller.
     */
    public ArrayList<FilterItem> getClassTypeFilterItems() {
        return classTypeFilterItems;
    }

    public ArrayList<FilterItem> getPackageFilterItems() {
        return packageFilterItems;
    }

    /**
     * Class filter: "all classes" first, then the teacher's classes. Empty until fetched.
     */
    public ArrayList<FilterItem> getFilterItems() {
        return filterItems;
    }

    /**
     * The teacher's subjects. Empty until fetched.
     */
    public ArrayList<FilterItem> getAbilities() {
        return abilities;
    }

    /**
     * Fetches the teacher's subjects and classes. listener may be null.
     */
    public void requestSubjectOrClassInfo(final ICallBackSubjectListener listener) {
        // %d with Locale.ROOT writes the user id in ASCII digits whatever the device language. For
        // example, id 1024 gives /api/v1/teachers/1024/subjectAndClass.
        String url = String.format(Locale.ROOT, "/api/v1/teachers/%d/subjectAndClass",
                ClassRoomConfig.getInstance().getUserId());
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, url, null,
                new BaseRequestCallBack<SubjectAndClassResBean>() {
                    @Override
                    public void successCallBack(SubjectAndClassResBean bean) {
                        // A missing data object counts as a failure, like a non-200 code. A null
                        // bean is reported with -1 and an empty message.
                        if (bean == null || bean.getCode() != 200 || bean.data == null) {
                            failedCallBack(bean == null ? -1 : bean.getCode(), bean == null ? "" : bean.getMsg());
                            return;
                        }
                        ArrayList<FilterItem> subjects = new ArrayList<>();
                        if (bean.data.subjects != null) {
                            for (Subject subject : bean.data.subjects) {
                                subjects.add(new FilterItem(subject.name, TYPE_SUBJECT, subject.code));
                            }
                        }
                        ArrayList<FilterItem> classes = new ArrayList<>();
                        // Code 0, "all classes", is always the first entry, even when the server
                        // sends no classes.
                        classes.add(new FilterItem("全部班级", TYPE_CLASS, 0));
                        if (bean.data.classes != null) {
                            for (ClassInfo classInfo : bean.data.classes) {
                                // The long classId is narrowed to int, which keeps only its low 32
                                // bits.
                                classes.add(new FilterItem(classInfo.className, TYPE_CLASS, (int) classInfo.classId));
                            }
                        }
                        // in place: MakeFilterHelper keeps the list it read first
                        abilities.clear();
                        abilities.addAll(subjects);
                        // Unlike abilities, this field gets a new list.
                        filterItems = classes;
                        if (listener != null) {
                            listener.success();
                        }
                    }

                    @Override
                    public void failedCallBack(int code, String msg) {
                        HLog.e(TAG, "requestSubjectOrClassInfo failed: " + code + " " + msg);
                        if (listener != null) {
                            listener.callBackHasError(code, msg);
                        }
                    }
                });
    }

    /**
     * Fetches every subject there is. listener may be null.
     */
    public void requestAllSubject(final ICallBackSubjectListener listener) {
        // Handled like requestSubjectOrClassInfo, except that missing data is not an error: it
        // yields an empty subject list.
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, "/api/v1/subjects", null,
                new BaseRequestCallBack<AllSubjectResBean>() {
                    @Override
                    public void successCallBack(AllSubjectResBean bean) {
                        if (bean == null || bean.getCode() != 200) {
                            failedCallBack(bean == null ? -1 : bean.getCode(), bean == null ? "" : bean.getMsg());
                            return;
                        }
                        ArrayList<FilterItem> subjects = new ArrayList<>();
                        if (bean.data != null) {
                            for (Subject subject : bean.data) {
                                subjects.add(new FilterItem(subject.name, TYPE_SUBJECT, subject.code));
                            }
                        }
                        allSubjects = subjects;
                        if (listener != null) {
                            listener.success();
                        }
                    }

                    @Override
                    public void failedCallBack(int code, String msg) {
                        HLog.e(TAG, "requestAllSubject failed: " + code + " " + msg);
                        if (listener != null) {
                            listener.callBackHasError(code, msg);
                        }
                    }
                });
    }

    /**
     * Response shapes filled by the HTTP layer. Their private fields are read directly by the
     * callbacks above, which Java allows between a class and its nested classes.
     */
    public static class SubjectAndClassResBean extends BaseResBean {
        private SubjectAndClass data;
    }

    public static class AllSubjectResBean extends BaseResBean {
        private List<Subject> data;
    }

    static class SubjectAndClass {
        private List<Subject> subjects;
        private List<ClassInfo> classes;
    }

    /**
     * code becomes the FilterItem's code and name becomes its label.
     */
    static class Subject {
        private int code;
        private String name;
    }

    static class ClassInfo {
        private long classId;
        private String className;
    }
}
