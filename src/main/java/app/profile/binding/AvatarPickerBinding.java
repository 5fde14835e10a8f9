/*
 * Holds two avatar image views; the first is the root view and is what getRoot returns, the second
 * is reachable only through its field.
 */
package app.profile.binding;

import android.view.View;

import com.bytedance.android.pi.profile.util.WeirdImageView;

import androidx.viewbinding.ViewBinding;

public final class AvatarPickerBinding implements ViewBinding {
    public final WeirdImageView root;
    public final WeirdImageView secondAvatar;

    public AvatarPickerBinding(WeirdImageView root, WeirdImageView secondAvatar) {
        this.root = root;
        this.secondAvatar = secondAvatar;
    }

    @Override
    public View getRoot() {
        return this.root;
    }
}
