package app.ui.binding2;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Barrier;
import androidx.fragment.app.FragmentContainerView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.bytedance.android.pi.ui.widget.Toolbar;
import com.bytedance.android.pi.ui.widget.exposure.ExposureMaterialButton;
import com.bytedance.android.pi.ui.widget.textview.expandable.ExpandableTextView;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.switchmaterial.SwitchMaterial;

/**
 * View holder for a detail and edit layout. The field named view holds the viewBottom argument,
 * and getRoot returns the LinearLayout passed as rootView.
 */
public final class DetailBinding implements ViewBinding {
    public final LinearLayout rootLayout;
    public final View dividerTop;
    public final MaterialButton btnCancel;
    public final MaterialButton btnConfirm;
    public final TextView tvDetailTitle;
    public final TextView tvDetailValue;
    public final ImageView ivLabel;
    public final TextView tvInputHint;
    public final TextView tvInputLength;
    public final ExposureMaterialButton btnSubmit;
    public final LinearLayout inputLayout;
    public final View topDivider;
    public final View toolbarDivider;
    public final View view;
    public final View view14;
    public final View view15;
    public final View view16;
    public final EditText etDynamicContent;
    public final RecyclerView rvSubToolbar;
    public final ExpandableTextView tvDetailDescription;
    public final ImageView ivExpand;
    public final TextView tvLabel;
    public final TextView tvDetailTitleDesc;
    public final TextView tvTimestamp;
    public final TextView tvViewerWatch;
    public final TextView tvViewerWatched;
    public final ScrollView mScrollView;
    public final SwitchMaterial switchWidget;
    public final TextView tvNotice;
    public final TextView tvStatus;
    public final Toolbar toolbar;

    /**
     * This has thirty-four positional arguments. Many are plain Views, TextViews or ImageViews, so
     * a swapped pair, such as the numbered views or the viewer texts, compiles silently. Match
     * them by name, not position.
     */
    public DetailBinding(LinearLayout rootView,Barrier barrier,View dividerTop,MaterialButton btnCancel,MaterialButton btnConfirm,
        TextView tvDetailTitle,TextView tvDetailValue,ImageView ivLabel,TextView tvInputHint,TextView tvInputLength,ExposureMaterialButton btnSubmit,
        LinearLayout inputLayout,View topDivider,View toolbarDivider,View viewBottom,View view14,View view15,View view16,EditText etDynamicContent,
        RecyclerView rvSubToolbar,FragmentContainerView bottomContainer,ExpandableTextView tvDetailDescription,ImageView ivExpand,TextView tvLabel,
        TextView tvDetailTitleDesc,TextView tvTimestamp,TextView tvViewerWatch,TextView tvViewerWatched,LinearLayout editLayout,ScrollView mScrollView,
        SwitchMaterial switchWidget,TextView tvNotice,TextView tvStatus,Toolbar toolbar){
        this.rootLayout = rootView;
        this.dividerTop = dividerTop;
        this.btnCancel = btnCancel;
        this.btnConfirm = btnConfirm;
        this.tvDetailTitle = tvDetailTitle;
        this.tvDetailValue = tvDetailValue;
        this.ivLabel = ivLabel;
        this.tvInputHint = tvInputHint;
        this.tvInputLength = tvInputLength;
        this.btnSubmit = btnSubmit;
        this.inputLayout = inputLayout;
        this.topDivider = topDivider;
        this.toolbarDivider = toolbarDivider;
        this.view = viewBottom;
        this.view14 = view14;
        this.view15 = view15;
        this.view16 = view16;
        this.etDynamicContent = etDynamicContent;
        this.rvSubToolbar = rvSubToolbar;
        this.tvDetailDescription = tvDetailDescription;
        this.ivExpand = ivExpand;
        this.tvLabel = tvLabel;
        this.tvDetailTitleDesc = tvDetailTitleDesc;
        this.tvTimestamp = tvTimestamp;
        this.tvViewerWatch = tvViewerWatch;
        this.tvViewerWatched = tvViewerWatched;
        this.mScrollView = mScrollView;
        this.switchWidget = switchWidget;
        this.tvNotice = tvNotice;
        this.tvStatus = tvStatus;
        this.toolbar = toolbar;
    }

    @Override
    public View getRoot() {
        return rootLayout;
    }
}
