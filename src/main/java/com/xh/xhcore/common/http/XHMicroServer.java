package com.xh.xhcore.common.http;

import android.os.Handler;
import android.os.Looper;

import com.xuehai.provider.core.db.CPVDClientData;

import java.io.IOException;
import java.util.Collections;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Resolves service addresses. Every service is on the one server the platform settings name
 * ("server"); in school mode a class may have its own server (class id -> base URL).
 */
public class XHMicroServer {

    private static final XHMicroServer INSTANCE = new XHMicroServer();

    private final OkHttpClient client = new OkHttpClient();
    private Map<Integer, String> classServers = Collections.emptyMap();

    public static XHMicroServer getInstance() {
        return INSTANCE;
    }

    /** The school-mode class servers, class id -> base URL; null or empty when not in school mode. */
    public XHMicroServer setClassServers(Map<Integer, String> classServers) {
        this.classServers = classServers == null ? Collections.<Integer, String>emptyMap() : classServers;
        return this;
    }

    /**
     * Checks that the server answers (any HTTP answer counts) and reports on the main thread:
     * success with the answer's text, or failed when there is no server set or it can't be reached.
     */
    public void getMicroServiceIPList(final XHRequestCallBack.HttpCallBack<String> callBack) {
        final Handler main = new Handler(Looper.getMainLooper());
        String base = getActualIp("");
        if (base == null) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    callBack.failed(-1, "未配置服务器地址");
                }
            });
            return;
        }
        client.newCall(new Request.Builder().url(base).get().build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.failed(-1, "服务器连接失败: " + e.getMessage());
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) {
                String answer;
                try (ResponseBody body = response.body()) {
                    answer = body.string();
                } catch (IOException e) {
                    // the server did answer; its text was cut off
                    answer = "";
                }
                final String text = answer;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.success(text);
                    }
                });
            }
        });
    }

    /** Base URL of the service with this code; null when the platform names no server. */
    public String getActualIp(String serverCode) {
        return CPVDClientData.getServer();
    }

    /** Base URL of the service for a class: its school-mode server if it has one. */
    public String getActualIp(String serverCode, int classId) {
        String classServer = classServers.get(classId);
        return classServer != null ? classServer : getActualIp(serverCode);
    }

    public String getActualIp(int serverType, int classId) {
        return getActualIp(String.valueOf(serverType), classId);
    }
}
