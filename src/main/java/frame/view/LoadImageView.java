package frame.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Loading state shown over an image while it loads: "loading", "failed, tap to retry" (the host
 * sets the click), or hidden once loaded.
 */
public class LoadImageView extends AppCompatTextView {

    public enum LoadType {
        LOADING, LOAD_FAIL, LOAD_SUCCESS
    }

    private LoadType mLoadType = LoadType.LOADING;

    public LoadImageView(Context context) {
        this(context, null);
    }

    public LoadImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setLoadType(LoadType.LOADING);
    }

    public void setLoadType(LoadType loadType) {
        mLoadType = loadType;
        switch (loadType) {
            case LOADING:
                setText("加载中…");
                setVisibility(VISIBLE);
                break;
            case LOAD_FAIL:
                setText("加载失败，点击重试");
                setVisibility(VISIBLE);
                break;
            default:
                setText("");
                setVisibility(GONE);
                break;
        }
    }

    /** Loaded: hides the state and drops the retry click. */
    public void setLoadSuccessAndClearClick() {
        setOnClickListener(null);
        setClickable(false);
        setLoadType(LoadType.LOAD_SUCCESS);
    }
}
