/*
 * Holds a profile header: an avatar and name, bio, follow, follower and post texts under a linear
 * layout root.
 */
package app.profile.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

public final class ProfileHeaderBinding implements ViewBinding {
    public final ImageView avatar;
    public final TextView bioText;
    public final TextView followText;
    public final TextView followerText;
    public final TextView nameText;
    public final TextView postText;
    public final LinearLayout root;

    /**
     * Five TextView arguments follow the avatar in the order name, bio, follow, follower, post; a
     * swap compiles silently and binds the wrong text.
     */
    public ProfileHeaderBinding(LinearLayout root, ImageView avatar, TextView nameText, TextView bioText, TextView followText, TextView followerText, TextView postText) {
        this.root = root;
        this.avatar = avatar;
        this.nameText = nameText;
        this.bioText = bioText;
        this.followText = followText;
        this.followerText = followerText;
        this.postText = postText;
    }

    @Override
    public View getRoot() {
        return this.root;
    }
}
