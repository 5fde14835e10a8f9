/*
 * Holds two avatar image views of one layout.
 */
package app.profile.binding;

import android.view.View;

import com.bytedance.android.pi.profile.util.WeirdImageView;

import androidx.viewbinding.ViewBinding;

public final class AvatarPairBinding implements ViewBinding {
    public final WeirdImageView leftAvatar;
    public final WeirdImageView rightAvatar;

    public AvatarPairBinding(WeirdImageView leftAvatar, WeirdImageView rightAvatar) {
        this.leftAvatar = leftAvatar;
        this.rightAvatar = rightAvatar;
    }

    /**
     * getRoot returns the left avatar itself; the right avatar is reachable only through its
     * field.
     */
    @Override
    public View getRoot() {
        return this.leftAvatar;
    }
}
