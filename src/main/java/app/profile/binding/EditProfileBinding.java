/*
 * Holds the views of a profile editing page under a linear layout root: name, username, bio,
 * location, website and save texts, a header layout, a toolbar and one more label.
 */
package app.profile.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.android.pi.ui.widget.Toolbar;

import androidx.viewbinding.ViewBinding;

public final class EditProfileBinding implements ViewBinding {
    public final TextView bioText;
    public final RelativeLayout headerLayout;
    public final TextView locationText;
    public final TextView nameText;
    public final LinearLayout root;
    public final TextView saveText;
    /** The label: the build version on the other settings page. */
    public final TextView tvBuildVersion;
    public final Toolbar toolbar;
    public final TextView usernameText;
    public final TextView websiteText;

    /**
     * Arguments are positional and mostly TextViews, so a swapped pair compiles silently and binds
     * the wrong views; the label argument ends up in tvBuildVersion.
     */
    public EditProfileBinding(LinearLayout root, TextView nameText, TextView usernameText, TextView bioText, TextView locationText, TextView websiteText, ImageView avatar, RelativeLayout headerLayout, Toolbar toolbar, TextView label, TextView saveText) {
        this.root = root;
        this.nameText = nameText;
        this.usernameText = usernameText;
        this.bioText = bioText;
        this.locationText = locationText;
        this.websiteText = websiteText;
        this.headerLayout = headerLayout;
        this.toolbar = toolbar;
        this.saveText = saveText;
        this.tvBuildVersion = label;
    }

    @Override
    public View getRoot() {
        return this.root;
    }
}
