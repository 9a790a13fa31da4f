package com.xh.authority;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.common.base.BaseResBean;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.log.HLog;
import com.xh.networkclient.HttpRequest;

import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The teacher's app permissions as the server grants them (GET /api/v1/teachers/{userId}/authority).
 * Each authority is a type with a value; a permission is held when its value is 1. Nothing is held
 * before the list has arrived.
 */
public class AppPermissionManager {

    private static final String TAG = "AppPermissionManager";

    /**
     * Permission ids the app asks about; each gets an onResult after every fetch, held or not.
     */
    private static final int[] APP_PERMISSION_IDS = {3, 16, 17, 18, 23, 100, 106, 107, 108, 109, 112, 116, 117,
            120, 121, 124, 126, 130};

    private static final AppPermissionManager INSTANCE = new AppPermissionManager();

    public static AppPermissionManager getInstance() {
        return INSTANCE;
    }

    private final Map<Integer, Integer> values = new ConcurrentHashMap<>();
    private final List<OnGetPermissionHelper.OnGetPermissionListener> listeners = new CopyOnWriteArrayList<>();
    private volatile int assistantTime;

    private AppPermissionManager() {
    }

    public void addGetPermissionListener(OnGetPermissionHelper.OnGetPermissionListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeGetPermissionListener(OnGetPermissionHelper.OnGetPermissionListener listener) {
        listeners.remove(listener);
    }

    /**
     * Seconds an assistant may add to the class (data.assistantTime); 0 when none is set.
     */
    public int getAssistantTime() {
        return assistantTime;
    }

    public boolean hasPermission(int permissionId) {
        Integer value = values.get(permissionId);
        return value != null && value == 1;
    }

    /**
     * Keeps a value the server has just accepted, so it is seen without a new fetch.
     */
    public void setValueCache(int type, int value) {
        values.put(type, value);
    }

    /**
     * Fetches the list, then reports every permission id to the listeners (or onGetFailed).
     */
    public void init() {
        String url = String.format(Locale.ROOT, "/api/v1/teachers/%d/authority",
                ClassRoomConfig.getInstance().getUserId());
        HLog.d(TAG, "init: " + url);
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, url, null,
                new BaseRequestCallBack<AuthorityResBean>() {
                    @Override
                    public void successCallBack(AuthorityResBean bean) {
                        if (bean == null) {
                            failedCallBack(-1, "权限数据为空");
                            return;
                        }
                        if (bean.getCode() != 200) {
                            failedCallBack(bean.getCode(), bean.getMsg());
                            return;
                        }
                        values.clear();
                        assistantTime = bean.data == null ? 0 : bean.data.assistantTime;
                        if (bean.data != null && bean.data.authorities != null) {
                            for (Authority authority : bean.data.authorities) {
                                values.put(authority.type, authority.code);
                            }
                        }
                        notifyResults();
                    }

                    @Override
                    public void failedCallBack(int code, String msg) {
                        HLog.e(TAG, "init failed: " + code + " " + msg);
                        for (OnGetPermissionHelper.OnGetPermissionListener listener : listeners) {
                            listener.onGetFailed(code, msg);
                        }
                    }
                });
    }

    private void notifyResults() {
        TreeSet<Integer> ids = new TreeSet<>(values.keySet());
        for (int id : APP_PERMISSION_IDS) {
            ids.add(id);
        }
        for (OnGetPermissionHelper.OnGetPermissionListener listener : listeners) {
            for (int id : ids) {
                listener.onResult(id, hasPermission(id));
            }
        }
    }

    /**
     * Response of the authority list: data.authorities = [{type, code}].
     */
    public static class AuthorityResBean extends BaseResBean {
        private AuthorityData data;
    }

    static class AuthorityData {
        private List<Authority> authorities;
        private int assistantTime;
    }

    static class Authority {
        private int type;
        private int code;
    }
}
