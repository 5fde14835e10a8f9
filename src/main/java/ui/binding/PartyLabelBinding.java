/*
 * View binding that stores a FrameLayout root and three text views, tag, timeLeft and tv, exactly
 * as passed; no view is looked up or checked for null.
 */
package ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

public final class PartyLabelBinding implements ViewBinding {
    public final FrameLayout rootView;
    public final TextView tag;
    public final TextView timeLeft;
    public final TextView tv;

    public PartyLabelBinding(FrameLayout rootView, TextView tag, TextView timeLeft, TextView tv) {
        this.rootView = rootView;
        this.tag = tag;
        this.timeLeft = timeLeft;
        this.tv = tv;
    }

    @Override // androidx.viewbinding.ViewBinding
    public View getRoot() {
        return this.rootView;
    }
}
