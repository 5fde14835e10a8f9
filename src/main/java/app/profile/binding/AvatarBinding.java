/*
 * View binding for a layout made of a single avatar image view, which is both the only held view
 * and the root.
 */
package app.profile.binding;

import android.view.View;

import com.bytedance.android.pi.profile.util.WeirdImageView;

import androidx.viewbinding.ViewBinding;

public final class AvatarBinding implements ViewBinding {
    public final WeirdImageView avatar;

    public AvatarBinding(WeirdImageView avatar) {
        this.avatar = avatar;
    }

    @Override
    public View getRoot() {
        return this.avatar;
    }
}
