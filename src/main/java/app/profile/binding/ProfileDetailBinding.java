/*
 * Builds typed access to a profile page's views. inflate creates the tree from a layout resource
 * and passes it to bind. bind looks up 26 views in constructor order, builds the binding, then
 * looks up eight more and assigns them to mutable fields. The last five mutable fields are not
 * looked up but copied from final fields, so they alias views already held. Each failed lookup
 * throws NullPointerException with the id's resource name, so a binding returned by bind has no
 * null view.
 */
package app.profile.binding;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.bytedance.android.pi.R;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.bytedance.android.pi.profile.util.NoFocusScrollView;
import com.bytedance.android.pi.profile.util.ProfileShareImageView;
import com.bytedance.android.pi.profile.util.SuffixTextView;
import com.bytedance.android.pi.ui.widget.textview.expandable.ExpandableTextView;
import com.google.android.material.button.MaterialButton;

/**
 * ProfileDetailBinding - 个人主页详情区 ViewBinding。
 */
public final class ProfileDetailBinding implements ViewBinding {
    
    /** 根容器（LinearLayout）。 */
    public final LinearLayout rootLayout;
    /** 昵称文本。 */
    public final TextView nameView;
    /** 标题文本。 */
    public final TextView titleView;
    /** 分享按钮/分享的实际渲染区域。 */
    public final ProfileShareImageView shareImageView;
    /** 图标 ImageView。 */
    public final ImageView iconView;
    /** 日期文本。 */
    public final TextView dateView;
    /** 标签文本。 */
    public final TextView tagView;
    /** 可展开 TextView（详细文本）。 */
    public final ExpandableTextView bioTextView;
    /**
     * Bound by bind to the view with id num_groups.
     */
    public final TextView countView;
    /** LinearLayout（线性布局）。 */
    public final LinearLayout statsLayout;
    /** 关注按钮（主按钮）。 */
    public final MaterialButton followButton;
    /** 私信按钮（次按钮）。 */
    public final MaterialButton messageButton;
    /** 顶部空间（占位）。 */
    public final Space topSpace;
    /** ImageView（图片）。 */
    public final ImageView avatarView;
    /**
     * Bound by bind to the view with id footer.
     */
    public final TextView footerView;
    /** 滚动容器。 */
    public final NoFocusScrollView scrollView;
    /** LinearLayout（线性布局）。 */
    public final LinearLayout bottomLayout;
    /** FrameLayout（容器）。 */
    public final FrameLayout containerLayout;
    /**
     * Bound by bind to id signature_placeholder; signaturePlaceholder refers to this same view.
     */
    public final TextView hintView;
    /** TextView（文本）。 */
    public final TextView genderView;
    /**
     * Bound by bind to the view with id label_groups.
     */
    public final TextView locationView;
    /** TextView（文本）。 */
    public final TextView ageView;
    /**
     * Bound by bind to the view with id label_all_party.
     */
    public final TextView emptyView;
    /** 徽章/等级信息。 */
    public final TextView badgeView;
    /**
     * Bound by bind to the view with id num_friends.
     */
    public final TextView levelView;
    
    /** Bar at the top of the page, kept below the status bar. */
    public FrameLayout toolbar;
    /** The nickname, followed by the gender and audit icons. */
    public SuffixTextView nickname;
    /** "Under review" label, drawn into the nickname's suffix. */
    public TextView nicknameAuditLabel;
    /** Shown while the head icon is under review. */
    public TextView headIconAuditLabel;
    /** Shown instead of the content for a banned user. */
    public TextView msgBanned;
    /** The other user's own nickname, shown when a remark replaces it. */
    public TextView realNickname;
    /** Title and list of the user's parties. */
    public TextView partyListTitle;
    /**
     * Container found by id party_list. Like every non-final field, it is set only by bind, so it
     * stays null for a binding made by calling the constructor directly.
     */
    public LinearLayout partyList;
    /** The signature (same view as bioTextView). */
    public ExpandableTextView signature;
    /** Shown when there is no signature (same view as hintView). */
    public TextView signaturePlaceholder;
    /** The more button (same view as avatarView). */
    public ImageView btnMore;
    /** The edit avatar button (same view as nameView). */
    public TextView btnEditAvatar;
    /** The all parties button (same view as titleView). */
    public TextView btnAllParty;

    /**
     * Takes 26 views after the root, in the same order as the ids array in bind. It sets only the
     * final fields; the 13 non-final fields stay null until bind assigns them.
     */
    public ProfileDetailBinding(
            LinearLayout rootLayout,
            TextView titleView,
            TextView nameView,
            MaterialButton followButton,
            ImageView avatarView,
            MaterialButton messageButton,
            ProfileShareImageView shareImageView,
            LinearLayout bottomContainer,
            ImageView iconView,
            TextView emptyView,
            TextView badgeView,
            TextView dateView,
            TextView tagView,
            ExpandableTextView bioTextView,
            TextView genderView,
            TextView ageView,
            TextView countView,
            LinearLayout statsLayout,
            TextView levelView,
            TextView locationView,
            NoFocusScrollView scrollView,
            TextView hintView,
            Space topSpace,
            Space bottomSpace,
            LinearLayout bottomLayout,
            TextView footerView,
            FrameLayout containerLayout) {
        this.rootLayout = rootLayout;
        this.titleView = titleView;
        this.nameView = nameView;
        this.followButton = followButton;
        this.avatarView = avatarView;
        this.messageButton = messageButton;
        this.shareImageView = shareImageView;
        this.iconView = iconView;
        this.emptyView = emptyView;
        this.badgeView = badgeView;
        this.dateView = dateView;
        this.tagView = tagView;
        this.bioTextView = bioTextView;
        this.genderView = genderView;
        this.ageView = ageView;
        this.countView = countView;
        this.statsLayout = statsLayout;
        this.levelView = levelView;
        this.locationView = locationView;
        this.scrollView = scrollView;
        this.hintView = hintView;
        this.topSpace = topSpace;
        this.bottomLayout = bottomLayout;
        this.footerView = footerView;
        this.containerLayout = containerLayout;
    }
    
    @NonNull
    @Override
    public View getRoot() {
        return rootLayout;
    }

    public static ProfileDetailBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and without attaching, so the root gets no parent-derived layout
        // params here.
        return inflate(inflater, null, false);
    }

    public static ProfileDetailBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // When attachToParent is true, parent must be non-null. The view is added after inflation
        // and before binding.
        View root = inflater.inflate(R.layout.profile_fragment_user_info, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Binds the profile page's views of rootView, which must be a LinearLayout. The ids follow the
     * constructor's argument order; a missing view throws NullPointerException naming its id.
     */
    @NonNull
    public static ProfileDetailBinding bind(@NonNull View rootView) {
        // Order matters: index i here feeds constructor slot i through v[i] and its cast.
        // Inserting or reordering an id shifts every later view into the wrong slot or fails a
        // cast. For example, v[9] is the uid view and becomes badgeView.
        int[] ids = {
                R.id.btn_all_party, R.id.btn_edit_avatar, R.id.btn_left, R.id.btn_more,
                R.id.btn_right, R.id.btn_share, R.id.bottom_container, R.id.head_icon,
                R.id.label_all_party, R.id.uid, R.id.birthday, R.id.tag, R.id.signature,
                R.id.label_friends, R.id.age, R.id.num_groups, R.id.stats_layout,
                R.id.num_friends, R.id.label_groups, R.id.scroll_view,
                R.id.signature_placeholder, R.id.top_space, R.id.bottom_space,
                R.id.bottom_layout, R.id.footer, R.id.unity_container};
        View[] v = new View[ids.length];
        for (int i = 0; i < ids.length; i++) {
            v[i] = rootView.findViewById(ids[i]);
            // The loop stops at the first missing id, so the exception names only that id, even if
            // later ones are also absent.
            if (v[i] == null) {
                String resourceName = rootView.getResources().getResourceName(ids[i]);
                throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
            }
        }
        // Each cast must match the view class declared in the layout for that id, or
        // ClassCastException is thrown. The root cast also needs the outer view to be a
        // LinearLayout.
        ProfileDetailBinding binding = new ProfileDetailBinding((LinearLayout) rootView,
                (TextView) v[0], (TextView) v[1], (MaterialButton) v[2], (ImageView) v[3],
                (MaterialButton) v[4], (ProfileShareImageView) v[5], (LinearLayout) v[6],
                (ImageView) v[7], (TextView) v[8], (TextView) v[9], (TextView) v[10],
                (TextView) v[11], (ExpandableTextView) v[12], (TextView) v[13], (TextView) v[14],
                (TextView) v[15], (LinearLayout) v[16], (TextView) v[17], (TextView) v[18],
                (NoFocusScrollView) v[19], (TextView) v[20], (Space) v[21], (Space) v[22],
                (LinearLayout) v[23], (TextView) v[24], (FrameLayout) v[25]);
        // These eight ids fill the non-final fields after construction, in the same order as the
        // assignments below, with the same missing-view check.
        int[] namedIds = {R.id.toolbar, R.id.nickname, R.id.nickname_audit_label,
                R.id.head_icon_audit_label, R.id.msg_banned, R.id.real_nickname,
                R.id.party_list_title, R.id.party_list};
        View[] n = new View[namedIds.length];
        for (int i = 0; i < namedIds.length; i++) {
            n[i] = rootView.findViewById(namedIds[i]);
            if (n[i] == null) {
                String resourceName = rootView.getResources().getResourceName(namedIds[i]);
                throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
            }
        }
        binding.toolbar = (FrameLayout) n[0];
        binding.nickname = (SuffixTextView) n[1];
        binding.nicknameAuditLabel = (TextView) n[2];
        binding.headIconAuditLabel = (TextView) n[3];
        binding.msgBanned = (TextView) n[4];
        binding.realNickname = (TextView) n[5];
        binding.partyListTitle = (TextView) n[6];
        binding.partyList = (LinearLayout) n[7];
        // These five fields alias final fields set by the constructor: btnMore is the btn_more
        // view, btnEditAvatar the btn_edit_avatar view, and so on. They need no null check because
        // the first pass already found those views.
        binding.signature = binding.bioTextView;
        binding.signaturePlaceholder = binding.hintView;
        binding.btnMore = binding.avatarView;
        binding.btnEditAvatar = binding.nameView;
        binding.btnAllParty = binding.titleView;
        return binding;
    }
}
