package app.ui.binding2;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

/**
 * View holder for a card item. getRoot returns the FrameLayout passed as rootView.
 */
public final class ItemCardBinding implements ViewBinding {
    public final FrameLayout container;
    public final ImageView avatarImage;
    public final View dividerBottom;
    public final ImageView expandIcon;
    public final TextView hintText;
    public final View line;
    public final ImageView moreIcon;
    public final View space;
    public final View viewLeft;
    public final View viewRight;

    /**
     * Several arguments are plain Views or ImageViews, so a swapped pair compiles silently. Match
     * each argument to its field by name.
     */
    public ItemCardBinding(FrameLayout rootView,ImageView avatarImage,View topLine,ImageView expandIcon,TextView hintText,View bottomLine,ImageView moreIcon,View space,View viewLeft,View viewRight){
        this.container = rootView;
        this.avatarImage = avatarImage;
        this.dividerBottom = topLine;
        this.expandIcon = expandIcon;
        this.hintText = hintText;
        this.line = bottomLine;
        this.moreIcon = moreIcon;
        this.space = space;
        this.viewLeft = viewLeft;
        this.viewRight = viewRight;
    }

    @Override
    public View getRoot() {
        return container;
    }
}
