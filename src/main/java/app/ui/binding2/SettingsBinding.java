/*
 * Holds the views of a constraint layout screen. These are a toolbar, title, subtitle, hint and
 * footer text, avatar and close images, two buttons, a switch, a list, divider lines and an extra
 * view. getRoot returns the root layout.
 */
package app.ui.binding2;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.bytedance.android.pi.ui.widget.Toolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.switchmaterial.SwitchMaterial;

public final class SettingsBinding implements ViewBinding {
    public final ConstraintLayout clRoot;
    public final MaterialButton btnPrimary;
    public final MaterialButton btnSecondary;
    public final ImageView ivAvatar;
    public final ImageView ivClose;
    public final View lineBottom;
    public final View lineTop;
    public final RecyclerView rvList;
    public final SwitchMaterial switchWidget;
    public final TextView tvFooter;
    public final TextView tvHint;
    public final TextView tvSubtitle;
    public final TextView tvTitle;
    public final View view;
    public final Toolbar toolbar;

    /**
     * Arguments are positional, and neighbours often share a type. btnPrimary and btnSecondary, or
     * lineTop, lineBottom and viewOverlay, compile in any order, so the caller must follow this
     * exact parameter list.
     */
    public SettingsBinding(ConstraintLayout rootView,Barrier barrier,MaterialButton btnPrimary,MaterialButton btnSecondary,TextView tvTitle,
        ImageView ivAvatar,View lineTop,View lineBottom,View viewOverlay,ImageView ivClose,RecyclerView rvList,TextView tvSubtitle,
        ConstraintLayout clContent,SwitchMaterial switchWidget,TextView tvHint,Toolbar toolbar,TextView tvFooter){
        this.clRoot = rootView;
        this.btnPrimary = btnPrimary;
        this.btnSecondary = btnSecondary;
        this.tvTitle = tvTitle;
        this.ivAvatar = ivAvatar;
        this.lineTop = lineTop;
        this.lineBottom = lineBottom;
        // The viewOverlay argument is kept under the field name view.
        this.view = viewOverlay;
        this.ivClose = ivClose;
        this.rvList = rvList;
        this.tvSubtitle = tvSubtitle;
        this.switchWidget = switchWidget;
        this.tvHint = tvHint;
        this.toolbar = toolbar;
        this.tvFooter = tvFooter;
    }

    @Override
    public View getRoot() {
        return clRoot;
    }
}
