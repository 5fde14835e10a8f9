/*
 * Holds a hair color picker view and a RecyclerView under a linear layout root.
 */
package app.profile.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.android.pi.profile.setup.avatar.panel.HairColorRecyclerView;

import androidx.viewbinding.ViewBinding;

public final class HairColorBinding implements ViewBinding {
    public final HairColorRecyclerView colorPicker;
    public final RecyclerView colorList;
    public final LinearLayout root;

    /**
     * The picker comes before the list in the argument order; getRoot returns the linear layout.
     */
    public HairColorBinding(LinearLayout root, HairColorRecyclerView colorPicker, RecyclerView colorList) {
        this.root = root;
        this.colorPicker = colorPicker;
        this.colorList = colorList;
    }

    @Override
    public View getRoot() {
        return this.root;
    }
}
