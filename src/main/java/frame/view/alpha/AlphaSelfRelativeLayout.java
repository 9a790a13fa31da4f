/*
 * Alpha follows the pressed state: 0.5 while pressed, 1 otherwise. Alpha set on the layout also
 * dims every child it draws, and any alpha set elsewhere is replaced by 1 on release.
 */
package frame.view.alpha;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * RelativeLayout that turns itself half transparent while pressed.
 */
public class AlphaSelfRelativeLayout extends RelativeLayout {

    public AlphaSelfRelativeLayout(Context context) {
        super(context);
    }

    public AlphaSelfRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AlphaSelfRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        setAlpha(pressed ? 0.5f : 1f);
    }
}
