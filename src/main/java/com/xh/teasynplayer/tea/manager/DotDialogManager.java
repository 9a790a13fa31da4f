/*
 * Builds the dialog shown for a dot. Both entry points fill a new DotDialogFragment with a title,
 * a one-line description of the dot, two button labels and the caller's callback. Both then show
 * it through removeAndShowDialog with the same fixed tag. The description is the dot's offset as
 * minutes and seconds, then a label picked by event type, then the title if there is one.
 * isResourceExist tells whether a dot can be acted on: event type 3 needs a material task id, and
 * every other type passes.
 */
package com.xh.teasynplayer.tea.manager;

import android.text.TextUtils;

import com.xh.teasynplayer.bean.MarkpointRes;
import com.xh.teasynplayer.tea.fragment.DotDialogFragment;

/**
 * The dialog shown when playback stops at a dot: edit it (0), go on playing (1) or remove it (2).
 */
public class DotDialogManager {

    private static final DotDialogManager INSTANCE = new DotDialogManager();
    /**
     * Both dialogs use this one tag, so each showing goes through removeAndShowDialog under the
     * same name.
     */
    private static final String TAG_DOT_DIALOG = "DotDialogFragment";

    public static DotDialogManager getInstance() {
        return INSTANCE;
    }

    private DotDialogManager() {
    }

    public void showDotDialog(MarkpointRes markpointRes, DotDialogFragment.IDotDialogCallback callback) {
        DotDialogFragment fragment = new DotDialogFragment();
        fragment.setTitleStr("打点");
        fragment.setContentStr(describe(markpointRes));
        fragment.setLeftStr("编辑");
        fragment.setRightStr("继续播放");
        fragment.setiDotDialogCallback(callback);
        fragment.removeAndShowDialog(TAG_DOT_DIALOG);
    }

    /**
     * @param isJustSaved the dot was saved just now (new-dot mode)
     */
    public void showNewDotDialog(MarkpointRes markpointRes, DotDialogFragment.IDotDialogCallback callback, boolean isJustSaved) {
        DotDialogFragment fragment = new DotDialogFragment();
        // Only the title depends on isJustSaved; the left label here is not the one showDotDialog
        // uses.
        fragment.setTitleStr(isJustSaved ? "打点已保存" : "打点");
        fragment.setContentStr(describe(markpointRes));
        fragment.setLeftStr("预览");
        fragment.setRightStr("继续播放");
        fragment.setiDotDialogCallback(callback);
        fragment.removeAndShowDialog(TAG_DOT_DIALOG);
    }

    /**
     * A material dot needs its material; other dots start a tool and always can.
     */
    public boolean isResourceExist(MarkpointRes markpointRes) {
        if (markpointRes == null) {
            return false;
        }
        // Type 3 is the type labelled as material in describe. A null or empty material task id
        // makes it unusable, and a null dot is never usable.
        if (markpointRes.getEventType() == 3) {
            return !TextUtils.isEmpty(markpointRes.getMaterialTaskId());
        }
        return true;
    }

    private String describe(MarkpointRes res) {
        if (res == null) {
            return "";
        }
        String name;
        // Types other than 3, 5, 8 and 10 fall to the generic label of the default branch.
        switch (res.getEventType()) {
            case 3:
                name = "材料";
                break;
            case 5:
                name = "快选";
                break;
            case 8:
                name = "快答";
                break;
            case 10:
                name = "快写";
                break;
            default:
                name = "打点";
                break;
        }
        // The offset is in milliseconds and integer division drops the fraction: 125,999 ms gives
        // 125 s, shown as 02:05. Minutes are not capped, so 3,725 s shows as 62:05. The title is
        // added after a space only when it is non-empty.
        int seconds = res.getOffset() / 1000;
        return String.format(java.util.Locale.ROOT, "%02d:%02d %s%s", seconds / 60, seconds % 60, name,
                TextUtils.isEmpty(res.getTitle()) ? "" : " " + res.getTitle());
    }
}
