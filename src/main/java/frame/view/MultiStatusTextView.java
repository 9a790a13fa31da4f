package frame.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * TextView with a set of text colours, one per state, switched by index.
 */
public class MultiStatusTextView extends AppCompatTextView {

    private int[] mColors = new int[0];

    public MultiStatusTextView(Context context) {
        super(context);
    }

    public MultiStatusTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param colors colour values (not resource ids), by state index
     */
    public void setColorResArray(int[] colors) {
        mColors = colors == null ? new int[0] : colors;
    }

    /**
     * Shows the text in the colour of this state; an index outside the set changes nothing.
     */
    public void setColorIndex(int index) {
        if (index >= 0 && index < mColors.length) {
            setTextColor(mColors[index]);
        }
    }
}
