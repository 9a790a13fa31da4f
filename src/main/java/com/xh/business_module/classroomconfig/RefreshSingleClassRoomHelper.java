/*
 * Fetches one classroom's current state and hands it to one of two callers. Both public methods go
 * through requestClassRoom, which turns the HTTP result into exactly one success or error call on
 * an ICheckClassRoomListener. checkClassRoomStatus wraps its caller's listener so the teacher
 * screen size is stored first, while refreshSingleClassRoom broadcasts the result or only logs a
 * failure. The user id is read from ClassRoomConfig when the request is built, so it must be set
 * before either method is called.
 */
package com.xh.business_module.classroomconfig;

import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.common.base.BaseResBean;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.log.HLog;
import com.xh.common.util.ContextMessage;
import com.xh.networkclient.HttpRequest;
import com.xh.responsebean.ClassRoomDetail;

/**
 * Reads one classroom's current state from the server (GET /api/v1/tea/classroom/single): before a
 * classroom is entered, and to refresh its row in the lists after leaving it.
 */
public class RefreshSingleClassRoomHelper {

    private static final String TAG = "RefreshSingleClassRoom";

    public interface ICheckClassRoomListener {
        void callBackCheckClassRoom(ClassRoomDetail classRoomDetail);

        void checkClassRoomHasError(int code, String msg);
    }

    public interface ICheckClassStatus {
        void checkDone(ClassRoomDetail classRoomDetail);
    }

    public interface ICheckDownloadStatus {
        void check(boolean hasDownLoad);
    }

    /**
     * Created eagerly and holds no per-request state, so overlapping requests each keep their own
     * listener.
     */
    private static final RefreshSingleClassRoomHelper INSTANCE = new RefreshSingleClassRoomHelper();

    public static RefreshSingleClassRoomHelper getInstance() {
        return INSTANCE;
    }

    private RefreshSingleClassRoomHelper() {
    }

    /**
     * Checks the classroom about to be entered. On success the screen size its content was made
     * for is kept in ClassRoomConfig and the server's current classroom goes to the listener.
     */
    public void checkClassRoomStatus(String classroomId, final int teaWidth, final int teaHeight,
                                     final ICheckClassRoomListener listener) {
        requestClassRoom(classroomId, new ICheckClassRoomListener() {
            @Override
            public void callBackCheckClassRoom(ClassRoomDetail classRoomDetail) {
                // The size is stored before the listener runs, so the listener already sees it; on
                // an error the previous size stays in ClassRoomConfig.
                ClassRoomConfig.getInstance().setTeaSize(teaWidth, teaHeight);
                listener.callBackCheckClassRoom(classRoomDetail);
            }

            @Override
            public void checkClassRoomHasError(int code, String msg) {
                listener.checkClassRoomHasError(code, msg);
            }
        });
    }

    /**
     * Sends the classroom's current state to the lists ("refresh_single_classroom").
     */
    public void refreshSingleClassRoom(String classroomId) {
        requestClassRoom(classroomId, new ICheckClassRoomListener() {
            @Override
            public void callBackCheckClassRoom(ClassRoomDetail classRoomDetail) {
                ContextMessage.sendMsg("refresh_single_classroom", classRoomDetail);
            }

            @Override
            public void checkClassRoomHasError(int code, String msg) {
                // A failed refresh sends no message, so the list row keeps its old state.
                HLog.e(TAG, "refresh " + classroomId + " failed: " + code + " " + msg);
            }
        });
    }

    private void requestClassRoom(String classroomId, final ICheckClassRoomListener listener) {
        String url = "/api/v1/tea/classroom/single?userId=" + ClassRoomConfig.getInstance().getUserId()
                + "&classroomId=" + classroomId;
        HLog.d(TAG, url);
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, url, null,
                new BaseRequestCallBack<SingleClassRoomResBean>() {
                    @Override
                    public void successCallBack(SingleClassRoomResBean bean) {
                        if (bean == null) {
                            // -1 marks an empty response, as opposed to a code sent by the server.
                            listener.checkClassRoomHasError(-1, "课堂信息为空");
                        } else if (bean.getCode() != 200 || bean.data == null) {
                            listener.checkClassRoomHasError(bean.getCode(), bean.getMsg());
                        } else {
                            listener.callBackCheckClassRoom(bean.data);
                        }
                    }

                    @Override
                    public void failedCallBack(int code, String msg) {
                        // Transport failures pass their code and message through unchanged, on the
                        // same error method as server errors.
                        listener.checkClassRoomHasError(code, msg);
                    }
                });
    }

    /**
     * Nested so requestClassRoom can read the private data field directly.
     */
    public static class SingleClassRoomResBean extends BaseResBean {
        private ClassRoomDetail data;
    }
}
