/*
 * Popup that lets the user switch between two class-room search scopes and reports the choice. Two
 * text views act as a single-choice group: a tap marks only that view as selected, stores its type
 * constant and its text, tells the type listener, then closes the popup. show either drops the
 * popup under an anchor or pins its bottom edge to the anchor's top. It then passes the current
 * text to the show listener.
 */
package com.xh.smartclasstch.homesearch.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.smartclasstch.R;

import frame.utils.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

public class SearchClassRoomPopupWindow extends PopupWindow implements View.OnClickListener {
    /**
     * Type codes handed to the type listener; DEFAULT_TYPE is paired with the room_name view and
     * PUBLIC_TYPE with room_id.
     */
    public static final int DEFAULT_TYPE = 0;
    public static final int PUBLIC_TYPE = 1;

    private View contentView;

    private TextView tvDefault, tvPublic;
    private List<TextView> typeList = new ArrayList<>();
    /**
     * These starting values match the room_name view, which initView marks as selected.
     */
    private int type = DEFAULT_TYPE;
    private String selectText = "我的(默认)";
    private int screenWidth, screenHeight;

    public String getSelectText() {
        return selectText;
    }

    public int getType() {
        return type;
    }

    private OnTypeClickListener clickListener;

    public SearchClassRoomPopupWindow(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        int width = (int) context.getResources().getDimension(R.dimen.dp_200);
        contentView = LayoutInflater.from(context).inflate(R.layout.tea_search_class_room_popup, null);
        setContentView(contentView);
        setWidth(width);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setOutsideTouchable(true);
        // Gives the popup a background, which older Android versions require before an outside
        // touch can dismiss it.
        setBackgroundDrawable(new BitmapDrawable());

        tvDefault = contentView.findViewById(R.id.room_name);
        tvPublic = contentView.findViewById(R.id.room_id);

        typeList.add(tvDefault);
        typeList.add(tvPublic);

        tvDefault.setSelected(true);

        tvDefault.setOnClickListener(this);
        tvPublic.setOnClickListener(this);

        // The screen height is read once here, and the bottom-anchored mode of show uses it as its
        // base.
        screenHeight = ScreenUtil.getScreenHeight(context);
        screenWidth = ScreenUtil.getScreenWidth(context);

    }

    private OnShowListener showListener;

    public void show(View anchor, int x, int y, boolean isRightTopYDistance) {
        if (this.isShowing()) {
            // A second call while the popup is open does nothing, so the show listener is not
            // called again.
            return;
        }
        if (isRightTopYDistance) {
            int[] location = new int[2];
            anchor.getLocationInWindow(location);
            // BOTTOM gravity measures y up from the bottom edge; for an anchor top at 300 on a
            // 1920-pixel screen, the offset is 1620 and the popup's bottom sits at the anchor's
            // top.
            showAtLocation(anchor, Gravity.START | Gravity.BOTTOM, location[0], screenHeight - location[1]);
        } else {
            this.showAsDropDown(anchor, x, y);
        }
        if (showListener != null) {
            showListener.onShowAction(selectText);
        }
    }

    @Override
    public void onClick(View v) {
        selectType(v.getId());
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * An id that matches neither view clears both highlights and keeps the old type and text, but
     * still notifies the listener and closes the popup.
     */
    private void selectType(int id) {
        for (int i = 0; i < typeList.size(); i++) {
            TextView textView = typeList.get(i);
            textView.setSelected(textView.getId() == id);
        }

        if (id == R.id.room_name) {// 我的

            this.type = DEFAULT_TYPE;
            this.selectText = tvDefault.getText().toString();
        } else if (id == R.id.room_id) {// 公共
            this.type = PUBLIC_TYPE;
            this.selectText = tvPublic.getText().toString();
        }

        if (clickListener != null) {
            clickListener.onTypeClick(this.type, this.selectText);
        }
        if (isShowing()) {
            dismiss();
        }
    }

    public void setOnShowListener(OnShowListener showListener) {
        this.showListener = showListener;
    }

    public interface OnShowListener {
        void onShowAction(String selectText);
    }

    public void setOnTypeClickListener(OnTypeClickListener listener) {
        clickListener = listener;
    }

    public interface OnTypeClickListener {
        void onTypeClick(int type, String text);
    }
}
