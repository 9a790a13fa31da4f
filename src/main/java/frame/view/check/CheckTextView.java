package frame.view.check;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * TextView button with a checked state (shown through the selected state of its background and
 * text colours, and as dimmed when unchecked).
 */
public class CheckTextView extends AppCompatTextView {

    private boolean mChecked;

    public CheckTextView(Context context) {
        super(context);
    }

    public CheckTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCheck(boolean checked) {
        mChecked = checked;
        setSelected(checked);
        setAlpha(checked ? 1f : 0.5f);
    }

    public boolean isChecked() {
        return mChecked;
    }
}
