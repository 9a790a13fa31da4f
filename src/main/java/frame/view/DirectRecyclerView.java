package frame.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView that remembers the direction of the last drag.
 */
public class DirectRecyclerView extends RecyclerView {

    private float mDownY;
    private boolean mDownOrUp;

    public DirectRecyclerView(Context context) {
        super(context);
    }

    public DirectRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public DirectRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                mDownOrUp = ev.getY() > mDownY;
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * @return true when the last drag moved the finger down (towards the top of the list), false
     * when it moved up (towards the end)
     */
    public boolean getDownOrUp() {
        return mDownOrUp;
    }
}
