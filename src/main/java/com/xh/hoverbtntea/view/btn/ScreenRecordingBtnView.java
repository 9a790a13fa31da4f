/*
 * Builds the recording button on the base animated view. init reads the item height, runs the base
 * setup, then binds a click that opens the recorder's status dialog over the current activity. It
 * counts as valid only when the base rule holds and either recording permission is present. Both
 * the normal and the animated icon use the same drawable in a 70 by 36 dp holder.
 */
package com.xh.hoverbtntea.view.btn;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.common.base.AppManager;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.hoverbtntea.view.KeepImageView;
import com.xh.hoverbtntea.view.base.BaseAnimView;
import com.xh.recordscreen.ScreenRecordManager;
import com.xh.smartclasstch.R;

/**
 * Floating button of the class screen recording. It shows only when the teacher may record, and
 * opens the recorder's status dialog.
 */
public class ScreenRecordingBtnView extends BaseAnimView {

    private int height;

    public ScreenRecordingBtnView(Context context) {
        super(context);
    }

    public ScreenRecordingBtnView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScreenRecordingBtnView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void init(Context context) {
        // Set before super.init so getItemHeight already returns this dimension if the base setup
        // asks for it. Before init runs, the height is 0.
        height = (int) context.getResources().getDimension(R.dimen.dp_52);
        super.init(context);
        setOnClickListener(v -> {
            // The shared helper filters quick repeated taps. The click is still passed to the
            // tracker whether or not the dialog opens.
            if (!QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                ScreenRecordManager.getInstance().showRecordStatusDialog(AppManager.getAppManager().currentActivity());
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    @Override
    public boolean isValid() {
        // Either permission is enough. When the base rule fails, the permissions are not checked.
        return super.isValid() && (ScreenRecordManager.getInstance().isHasMp4Permission()
                || ScreenRecordManager.getInstance().isHasCwpPermission());
    }

    @Override
    public KeepImageView genNormalView(Context context) {
        return genIconView(context, R.drawable.hoverbtn_icon_screen_recording);
    }

    @Override
    public KeepImageView genAnimIconView(Context context) {
        return genIconView(context, R.drawable.hoverbtn_icon_screen_recording);
    }

    /**
     * The holder and the image both start at the full 70 by 36 dp size. As the fold value grows,
     * KeepImageView narrows only the holder: at 0.5 it is 70 + (36 - 70) * 0.5 = 53 dp wide. The
     * image keeps 70 dp, and FIT_XY stretches the drawable to fill it.
     */
    private KeepImageView genIconView(Context context, int drawable) {
        int width = (int) context.getResources().getDimension(R.dimen.dp_70);
        int iconHeight = (int) context.getResources().getDimension(R.dimen.dp_36);
        KeepImageView keepImageView = new KeepImageView(context);
        keepImageView.setSize(width, iconHeight);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, iconHeight);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        keepImageView.setLayoutParams(layoutParams);
        ImageView imageView = new ImageView(context);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(width, iconHeight));
        imageView.setImageResource(drawable);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        keepImageView.addView(imageView);
        return keepImageView;
    }

    @Override
    public int getItemHeight(Context context) {
        return height;
    }

    @Override
    public void forceClose(boolean isContinueLiveChat) {
    }

    @Override
    public String getDescribe() {
        // Label used in log lines, such as the mutex rule's close message.
        return "录屏";
    }
}
