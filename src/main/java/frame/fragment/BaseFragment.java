package frame.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * Fragment base: the subclass builds its view in onBaseCreateView and hands it over with
 * setContentView; the usual onViewCreated follows.
 */
public abstract class BaseFragment extends Fragment {

    private View mContentView;

    protected abstract void onBaseCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    public void setContentView(View view) {
        mContentView = view;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        onBaseCreateView(inflater, container, savedInstanceState);
        return mContentView;
    }
}
