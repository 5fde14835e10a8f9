/*
 * View binding for a message row with a ConstraintLayout root, an avatar ImageView and four
 * TextViews for title, time, name and status; getRoot returns the root.
 */
package app.im.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class MessageBinding implements ViewBinding {

    public final ConstraintLayout root;
    public final TextView title;
    public final ImageView avatar;
    public final TextView time;
    public final TextView name;
    public final TextView status;

    /**
     * The TextView arguments are positional, with avatar between title and time, so a swap still
     * compiles but binds the wrong text.
     */
    public MessageBinding(
            ConstraintLayout root,
            TextView title,
            ImageView avatar,
            TextView time,
            TextView name,
            TextView status) {
        this.root = root;
        this.title = title;
        this.avatar = avatar;
        this.time = time;
        this.name = name;
        this.status = status;
    }

    @Override
    public View getRoot() {
        return root;
    }
}
