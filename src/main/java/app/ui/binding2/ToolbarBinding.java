/*
 * Holds a root linear layout and its toolbar, and returns the root from getRoot.
 */
package app.ui.binding2;

import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;

import com.bytedance.android.pi.ui.widget.Toolbar;

public final class ToolbarBinding implements ViewBinding {
    public final LinearLayout rootLayout;
    public final Toolbar toolbar;

    /**
     * Views come from the caller and are stored without checks.
     */
    public ToolbarBinding(LinearLayout rootView,FragmentContainerView fcvBody,Toolbar toolbar){
        this.rootLayout = rootView;
        this.toolbar = toolbar;
    }

    @Override
    public View getRoot() {
        return rootLayout;
    }
}
