package com.xh.quickanswertea.viewmodel.utils;

import com.xh.common.log.HLog;
import com.xh.quickanswertea.bean.SubQuickAnswer;
import com.xh.quickanswertea.viewmodel.QuickAnswerViewModel;

import frame.utils.JSONUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class QuickAnswerUtil {

    private static final String TAG = "QuickAnswerUtil";

    /** An answer from its JSON (index, userId, userName, answerTime, msg); null for null. */
    public static SubQuickAnswer.AnswerMsg parseAnswerMsg(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        SubQuickAnswer.AnswerMsg answerMsg = new SubQuickAnswer.AnswerMsg();
        answerMsg.setIndex(JSONUtil.getInt(jsonObject, "index"));
        answerMsg.setUserId(JSONUtil.getLong(jsonObject, "userId"));
        answerMsg.setUserName(JSONUtil.getString(jsonObject, "userName"));
        answerMsg.setAnswerTime(JSONUtil.getLong(jsonObject, "answerTime"));
        answerMsg.setMsg(JSONUtil.getString(jsonObject, "msg"));
        return answerMsg;
    }

    /**
     * Appends an answer that follows the last one by index (an empty list takes any index) and keeps
     * it in cacheDataMap under the desktop's answer id, so a reload can merge it. A gap (answers
     * missed) reloads everything; an index already there is dropped. True when appended.
     */
    public static boolean addAnswerMsgOrUpdate(SubQuickAnswer subQuickAnswer, SubQuickAnswer.AnswerMsg answerMsg,
                                               Map<String, List<SubQuickAnswer.AnswerMsg>> cacheDataMap) {
        if (answerMsg == null) {
            return false;
        }
        List<SubQuickAnswer.AnswerMsg> list = subQuickAnswer.getAnswerMsgList();
        if (list == null) {
            list = new ArrayList<>();
            subQuickAnswer.setAnswerMsgList(list);
        }
        if (subQuickAnswer.getQuickAnswerId() != null) {
            List<SubQuickAnswer.AnswerMsg> cache = cacheDataMap.get(subQuickAnswer.getQuickAnswerId());
            if (cache == null) {
                cache = new ArrayList<>();
                cacheDataMap.put(subQuickAnswer.getQuickAnswerId(), cache);
            }
            cache.add(answerMsg);
        }
        SubQuickAnswer.AnswerMsg last = list.isEmpty() ? null : list.get(list.size() - 1);
        if (last != null && answerMsg.getIndex() != last.getIndex() + 1) {
            if (answerMsg.getIndex() > last.getIndex()) {
                HLog.d(TAG, "answers missed before index " + answerMsg.getIndex() + ", reloading");
                QuickAnswerViewModel.getInstance().getAllQuick();
            }
            return false;
        }
        list.add(answerMsg);
        subQuickAnswer.setCount(list.size());
        return true;
    }

    /** The answers of both lists, once per index, in index order. */
    public static List<SubQuickAnswer.AnswerMsg> mergeAnswerMsg(List<SubQuickAnswer.AnswerMsg> list,
                                                                 List<SubQuickAnswer.AnswerMsg> cacheList) {
        List<SubQuickAnswer.AnswerMsg> merged = new ArrayList<>();
        if (list != null) {
            merged.addAll(list);
        }
        if (cacheList != null) {
            for (SubQuickAnswer.AnswerMsg msg : cacheList) {
                boolean known = false;
                for (SubQuickAnswer.AnswerMsg m : merged) {
                    if (m.getIndex() == msg.getIndex()) {
                        known = true;
                        break;
                    }
                }
                if (!known) {
                    merged.add(msg);
                }
            }
        }
        Collections.sort(merged, (a, b) -> Integer.compare(a.getIndex(), b.getIndex()));
        return merged;
    }
}
