/*
 * Fetches a teacher's authority list with one GET to the given url and counts, for each authority
 * type, how many wanted entries count as granted. The server's items go into a map by type. Each
 * wanted entry is judged against that map, or against its own fallback code when its type is
 * missing. The listener then gets one onSuccess per distinct wanted type, or a single onFail.
 */
package com.xh.authority;

import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.common.base.BaseResBean;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.networkclient.HttpRequest;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads a teacher's authority list ({type, code} items) and checks it against wanted entries.
 */
public class AuthorityPermissionTask {

    public interface OnAuthorityPermissionListener {
        /**
         * Once per type of the wanted entries: arraySize entries were asked for it and
         * authoritySize of them matched.
         */
        void onSuccess(int type, int authoritySize, int arraySize);

        void onFail(int code, String msg);
    }

    /**
     * @param wanted entries {type, code that counts as granted, code assumed when the list has no
     *               item of that type}
     */
    public static void queryPermission(String url, int[][] wanted, int userId, OnAuthorityPermissionListener listener) {
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, url, null,
                new BaseRequestCallBack<AuthorityResBean>() {
                    @Override
                    public void successCallBack(AuthorityResBean bean) {
                        // A null body becomes code -1 with its own message. A non-200 body passes
                        // its code and message. Both go through failedCallBack, so the listener
                        // sees one failure path.
                        if (bean == null || bean.getCode() != 200) {
                            failedCallBack(bean == null ? -1 : bean.getCode(), bean == null ? "权限数据为空" : bean.getMsg());
                            return;
                        }
                        // A later item with the same type overwrites an earlier one, so the last
                        // code sent for a type wins.
                        Map<Integer, Integer> codes = new LinkedHashMap<>();
                        if (bean.data != null && bean.data.authorities != null) {
                            for (Authority a : bean.data.authorities) {
                                codes.put(a.type, a.code);
                            }
                        }
                        // Each type keeps {matched, asked}. LinkedHashMap reports types in the
                        // order they first appear in wanted, not in server order.
                        Map<Integer, int[]> counts = new LinkedHashMap<>();
                        for (int[] entry : wanted) {
                            int[] c = counts.get(entry[0]);
                            if (c == null) {
                                c = new int[2];
                                counts.put(entry[0], c);
                            }
                            Integer code = codes.get(entry[0]);
                            // Example: wanted {{5,1,0},{5,2,0}} against a list holding type 5 with
                            // code 1 gives matched 1 of 2. With no type 5 in the list, both
                            // entries use fallback 0, which equals neither 1 nor 2, so matched is
                            // 0 of 2.
                            if ((code == null ? entry[2] : code) == entry[1]) {
                                c[0]++;
                            }
                            c[1]++;
                        }
                        // An empty wanted array produces no onSuccess call and no onFail, so the
                        // listener hears nothing.
                        for (Map.Entry<Integer, int[]> e : counts.entrySet()) {
                            listener.onSuccess(e.getKey(), e.getValue()[0], e.getValue()[1]);
                        }
                    }

                    @Override
                    public void failedCallBack(int code, String msg) {
                        listener.onFail(code, msg);
                    }
                });
    }

    public static class AuthorityResBean extends BaseResBean {
        private AuthorityData data;
    }

    static class AuthorityData {
        private List<Authority> authorities;
    }

    static class Authority {
        private int type;
        private int code;
    }
}
