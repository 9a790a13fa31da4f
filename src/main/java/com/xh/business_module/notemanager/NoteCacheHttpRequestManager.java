/*
 * One shared instance with a single OkHttp client reads a task's note canvas synchronously. It
 * builds the cache URL from the server base and the configured user, runs the GET, checks the HTTP
 * status and the JSON code, and maps the data object to GetNoteCacheDataResponseBean. Every
 * failure returns null instead of throwing.
 */
package com.xh.business_module.notemanager;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.notemanager.bean.GetNoteCacheDataResponseBean;
import com.xh.common.util.GsonUtil;
import com.xh.xhcore.common.http.XHMicroServer;

import java.io.IOException;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Reads the teacher's note canvas of a task from the server. Blocking: call it off the main
 * thread.
 */
public class NoteCacheHttpRequestManager {

    private static final NoteCacheHttpRequestManager INSTANCE = new NoteCacheHttpRequestManager();
    /**
     * callTimeout limits the whole call, from connecting to reading the body, to 15 seconds, so
     * the calling thread waits no longer than that.
     */
    private final OkHttpClient client = new OkHttpClient.Builder().callTimeout(15, TimeUnit.SECONDS).build();

    public static NoteCacheHttpRequestManager getInstance() {
        return INSTANCE;
    }

    private NoteCacheHttpRequestManager() {
    }

    /** The canvas of the task; null when the server can't be asked or refuses. */
    public GetNoteCacheDataResponseBean getDiffNoteCache(String taskId) {
        String base = XHMicroServer.getInstance().getActualIp("");
        if (base == null) {
            return null;
        }
        String url = base + String.format(Locale.ROOT, "/api/v1/note/cache?taskId=%s&userId=%d", taskId,
                ClassRoomConfig.getInstance().getUserId());
        // Both the response and its body are closed on every path out of this block.
        try (Response response = client.newCall(new Request.Builder().url(url).get().build()).execute();
             ResponseBody body = response.body()) {
            if (!response.isSuccessful() || body == null) {
                return null;
            }
            JsonObject answer = JsonParser.parseString(body.string()).getAsJsonObject();
            // A missing code field throws, and the catch below turns that into null. It does the
            // same for a body that is not a JSON object.
            if (answer.get("code").getAsInt() != 200 || !answer.has("data") || answer.get("data").isJsonNull()) {
                return null;
            }
            return GsonUtil.fromJson(GetNoteCacheDataResponseBean.class, answer.get("data").toString());
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }
}
