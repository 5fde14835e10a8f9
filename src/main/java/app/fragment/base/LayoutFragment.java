/*
 * Template for fragments built from a layout resource. Subclasses supply getLayoutId and the three
 * init steps, and this class runs them in a fixed order after inflation.
 */
package app.fragment.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class LayoutFragment extends ContextAwareFragment {
    public abstract int getLayoutId();

    public abstract void initData();

    public abstract void initViews(View rootView, Bundle savedInstanceState);

    public abstract void bindViews(View rootView);

    public void onInflated() {
    }

    public void onViewReady() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(getLayoutId(), container, false);
        // Both hooks run before onViewCreated, so nothing set up by initData or initViews exists
        // yet.
        onInflated();
        onViewReady();
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initData();
        initViews(view, savedInstanceState);
        bindViews(view);
    }
}
