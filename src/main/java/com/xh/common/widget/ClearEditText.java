/*
 * A text field that shows a clear icon at its end while it is focused and holds text. Focus
 * changes and every text change call updateClearIcon, which puts the icon in the end compound slot
 * or takes it out. onTouchEvent treats a finger lifted over that icon as a tap on it: it empties
 * the field and then calls the registered OnClearListener, if any.
 */
package com.xh.common.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

/**
 * Text field with a clear button at its end, shown while it has focus and text. Tapping the
 * button empties the field and tells the listener.
 */
public class ClearEditText extends AppCompatEditText {

    /**
     * Called after the field has been emptied by a tap on the icon.
     */
    public interface OnClearListener {
        void onClear();
    }

    private final Drawable mClearDrawable;
    private OnClearListener mOnClearListener;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The icon is scaled to a square as large as the text size, so it matches the text height.
        mClearDrawable = ContextCompat.getDrawable(context, android.R.drawable.ic_menu_close_clear_cancel);
        int size = (int) getTextSize();
        // setCompoundDrawables draws with the drawable's own bounds, so they must be set here.
        mClearDrawable.setBounds(0, 0, size, size);
        updateClearIcon();
        // A caller that later calls setOnFocusChangeListener replaces this listener, and the icon
        // then no longer follows focus.
        setOnFocusChangeListener((v, hasFocus) -> updateClearIcon());
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateClearIcon();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    public void setOnClearListener(OnClearListener listener) {
        mOnClearListener = listener;
    }

    private void updateClearIcon() {
        // Shown only when the field has focus and at least one character.
        boolean show = hasFocus() && getText() != null && getText().length() > 0;
        Drawable[] d = getCompoundDrawables();
        // Keeps the start, top and bottom drawables and changes only the end one.
        setCompoundDrawables(d[0], d[1], show ? mClearDrawable : null, d[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Acts only when a finger lifts and the icon is currently shown.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
            int start = getWidth() - getTotalPaddingRight();
            // The hit zone runs from where the end compound padding starts to the end padding,
            // e.g. width 500, total right padding 60, right padding 10 gives x from 440 to 490.
            if (event.getX() >= start && event.getX() <= getWidth() - getPaddingRight()) {
                setText("");
                if (mOnClearListener != null) {
                    mOnClearListener.onClear();
                }
                // Consumes the event so the tap does not also move the cursor or open the
                // keyboard.
                return true;
            }
        }
        return super.onTouchEvent(event);
    }
}
