package com.xh.business_module.menu;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.common.base.BaseResBean;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.networkclient.HttpRequest;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Teacher control switches (classroom permissions such as photo taking or the agent voice).
 */
public class AuthModifyModel {

    /**
     * Sets one of the teacher's default classroom switches (personal settings): code 1 on, 0 off.
     */
    public static void modifyPersonCenterControlAuth(int type, int code, BaseRequestCallBack<BaseResBean> callBack) {
        modifyAuth(type, code, "personal", callBack);
    }

    /**
     * Sets a switch for all of the teacher's classrooms.
     */
    public static void modifyAllControlAuth(int type, int code, BaseRequestCallBack callBack) {
        modifyAuth(type, code, "all", callBack);
    }

    /** PUT /api/v1/teachers/{uid}/authority {type, code, scope}. */
    private static void modifyAuth(int type, int code, String scope, BaseRequestCallBack callBack) {
        String url = String.format(Locale.ROOT, "/api/v1/teachers/%d/authority", ClassRoomConfig.getInstance().getUserId());
        Map<String, Object> body = new HashMap<>();
        body.put("type", type);
        body.put("code", code);
        body.put("scope", scope);
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.PUT, url, body, callBack);
    }

    /**
     * The classroom switches the teacher set.
     */
    public static class AuthBean {
        private List<AuthoritiesBean> authorities;

        public List<AuthoritiesBean> getAuthorities() {
            return authorities;
        }

        public void setAuthorities(List<AuthoritiesBean> authorities) {
            this.authorities = authorities;
        }

        /**
         * One switch: its type, whether it is on (code 1), its scope and the time left before it turns off.
         */
        public static class AuthoritiesBean {
            private int type;
            private int code;
            private String scope;
            /** 毫秒; 0: 不过期 */
            private long remainingExpireTime;

            public int getType() {
                return type;
            }

            public void setType(int type) {
                this.type = type;
            }

            public int getCode() {
                return code;
            }

            public void setCode(int code) {
                this.code = code;
            }

            public String getScope() {
                return scope;
            }

            public void setScope(String scope) {
                this.scope = scope;
            }

            public long getRemainingExpireTime() {
                return remainingExpireTime;
            }

            public void setRemainingExpireTime(long remainingExpireTime) {
                this.remainingExpireTime = remainingExpireTime;
            }
        }
    }
}
