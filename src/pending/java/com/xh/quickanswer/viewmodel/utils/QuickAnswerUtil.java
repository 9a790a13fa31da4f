/*
 * Converts quick-answer records between org.json objects and QuickAnswer beans, and merges single
 * incoming answer messages into an existing record. parseQuick and genQuick map the same top-level
 * keys in opposite directions, and each hands the answerMsgs array to parseAnswerMsg or
 * genAnswerMsg. Parsed messages are reordered by ascending index. addAnswerMsgOrUpdate keeps that
 * gap-free index order as messages arrive one at a time, and asks QuickAnswerViewModel to reload
 * the whole record when it finds a gap.
 */
package com.xh.quickanswer.viewmodel.utils;

import com.xh.business_module.log.HLog;
import com.xh.quickanswer.data.bean.QuickAnswer;
import com.xh.quickanswer.viewmodel.QuickAnswerViewModel;

import frame.utils.JSONUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuickAnswerUtil {

    public static QuickAnswer parseQuick(JSONObject jsonObject) throws JSONException {
        QuickAnswer quick = new QuickAnswer();
        quick.setQuickAnswerId(JSONUtil.getString(jsonObject, "id"));
        quick.setClassroomId(JSONUtil.getString(jsonObject, "classroomId"));
        quick.setDesktopId(JSONUtil.getString(jsonObject, "desktopId"));
        quick.setUserId(JSONUtil.getLong(jsonObject, "userId"));
        // The server key oldParticipation feeds beforeCount and participation feeds count;
        // genQuick writes them back under the same keys.
        quick.setBeforeCount(JSONUtil.getInt(jsonObject, "oldParticipation"));
        quick.setCount(JSONUtil.getInt(jsonObject, "participation"));
        quick.setStatus(JSONUtil.getInt(jsonObject, "status"));
        // Page status is fixed at 2 for every parsed record, and genQuick never writes it back.
        quick.setPageStatus(2);
        List<QuickAnswer.AnswerMsg> answerMsgList = new ArrayList<>();
        JSONArray msgArray = JSONUtil.getJSONArray(jsonObject, "answerMsgs");
        // Without an answerMsgs array the record still gets an empty, non-null list, so
        // addAnswerMsgOrUpdate can append to it.
        if (msgArray != null) {
            int len = msgArray.length();
            for (int i = 0; i < len; i++) {
                // getJSONObject throws JSONException when an element is not an object, which
                // aborts the whole parse.
                answerMsgList.add(parseAnswerMsg(msgArray.getJSONObject(i)));
            }
            // Sorting here lets addAnswerMsgOrUpdate treat the last list element as the highest
            // index.
            answerMsgList = orderOptionByIndex(answerMsgList);
        }
        quick.setAnswerMsgList(answerMsgList);
        return quick;
    }

    public static JSONObject genQuick(QuickAnswer quick) throws JSONException {
        JSONObject jobj = new JSONObject();
        jobj.put("id", quick.getQuickAnswerId());
        jobj.put("classroomId", quick.getClassroomId());
        jobj.put("desktopId", quick.getDesktopId());
        jobj.put("userId", quick.getUserId());
        jobj.put("participation", quick.getCount());
        jobj.put("oldParticipation", quick.getBeforeCount());
        jobj.put("status", quick.getStatus());
        List<QuickAnswer.AnswerMsg> answerMsgList = quick.getAnswerMsgList();
        // A null list leaves answerMsgs out entirely, while an empty list writes an empty array.
        if (answerMsgList != null) {
            JSONArray jsonArray = new JSONArray();
            for (QuickAnswer.AnswerMsg answerMsg : answerMsgList) {
                jsonArray.put(genAnswerMsg(answerMsg));
            }
            jobj.put("answerMsgs", jsonArray);
        }
        jobj.put("id", quick.getQuickAnswerId());
        jobj.put("classroomId", quick.getClassroomId());
        jobj.put("userId", quick.getUserId());
        return jobj;
    }

    public static QuickAnswer.AnswerMsg parseAnswerMsg(JSONObject jsonObject) throws JSONException {
        QuickAnswer.AnswerMsg answerMsg = new QuickAnswer.AnswerMsg();
        answerMsg.setIndex(JSONUtil.getInt(jsonObject, "index"));
        answerMsg.setUserId(JSONUtil.getLong(jsonObject, "userId"));
        answerMsg.setUserName(JSONUtil.getString(jsonObject, "userName"));
        answerMsg.setAnswerTime(JSONUtil.getLong(jsonObject, "answerTime"));
        answerMsg.setMsg(JSONUtil.getString(jsonObject, "msg"));
        return answerMsg;
    }

    public static JSONObject genAnswerMsg(QuickAnswer.AnswerMsg answerMsg) throws JSONException {
        JSONObject jobj = new JSONObject();
        jobj.put("index", answerMsg.getIndex());
        jobj.put("userId", answerMsg.getUserId());
        jobj.put("userName", answerMsg.getUserName());
        jobj.put("answerTime", answerMsg.getAnswerTime());
        jobj.put("msg", answerMsg.getMsg());
        return jobj;
    }

    /**
     * Selection sort by ascending index. Each pass starts from the first remaining element, keeps
     * any element with a strictly smaller index, appends it, and removes it from the input, which
     * ends up empty. Equal indexes keep their input order. Example: indexes [3, 1, 2] give 1 in
     * the first pass (leaving [3, 2]), then 2, then 3.
     */
    private static List<QuickAnswer.AnswerMsg> orderOptionByIndex(List<QuickAnswer.AnswerMsg> options) {
        List<QuickAnswer.AnswerMsg> orderedOptions = new ArrayList<>();
        int len = options.size();
        for (int i = 0; i < len; i++) {
            QuickAnswer.AnswerMsg option = options.get(0);
            for (int j = 0; j < options.size(); j++) {
                QuickAnswer.AnswerMsg bigIndexOption = options.get(j);
                if (option.getIndex() > bigIndexOption.getIndex()) {
                    option = bigIndexOption;
                }
            }
            orderedOptions.add(option);
            options.remove(option);
        }
        return orderedOptions;
    }


    /**
     * 按序号追加答题消息；序号不连续时不追加，若出现跳号则重新获取整体数据
     */
    public static boolean addAnswerMsgOrUpdate(QuickAnswer quick, QuickAnswer.AnswerMsg answerMsg) {
        HLog.d("QuickAnswerUtil", "addAnswerMsgOrUpdate: answerMsg = " + answerMsg);
        List<QuickAnswer.AnswerMsg> answerMsgList = quick.getAnswerMsgList();
        if (answerMsgList == null) {
            answerMsgList = new ArrayList<>();
            quick.setAnswerMsgList(answerMsgList);
        }
        QuickAnswer.AnswerMsg lastMsg = null;
        if (answerMsgList.size() > 0) {
            lastMsg = answerMsgList.get(answerMsgList.size() - 1);
        }
        // Only index last+1 is appended, and with an empty list any first message is accepted.
        // Example with last index 4: index 5 is appended, index 7 triggers a full reload and
        // returns false, and index 4 or 2 is dropped and returns false without a reload.
        if (lastMsg != null && answerMsg.getIndex() - 1 != lastMsg.getIndex()) {
            //不是准确位置的添加，说明出现错过添加的情况，需要中断，重头获取
            if (answerMsg.getIndex() > lastMsg.getIndex()) {
                HLog.d("QuickAnswerUtil", "addAnswerMsgOrUpdate: 开始获取整体消息数据，本次消息错位了");
                //出现了跳位的情况
                QuickAnswerViewModel.getInstance().getQuick(quick);
            }
            return false;
        }
        //是准确添加
        answerMsgList.add(answerMsg);
        // The count becomes the list size, not the message index.
        quick.setCount(answerMsgList.size());
        return true;
    }

}
