/*
 * Binds the room detail layout by finding every child view by id once, in the constructor. A
 * layout missing any of them therefore fails at bind time rather than at first use. Both inflate
 * overloads inflate the layout and hand the root to bind, which only constructs.
 */
package app.ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentContainerView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.bytedance.android.pi.R;
import com.bytedance.android.pi.ui.widget.Toolbar;
import com.bytedance.android.pi.ui.widget.exposure.ExposureMaterialButton;
import com.bytedance.android.pi.ui.widget.textview.expandable.ExpandableTextView;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.switchmaterial.SwitchMaterial;

/**
 * View binding of the group room's detail page (room_detail_activity_room_detail): header with
 * icon, name, labels and id, the bulletin and its editor, the action buttons, the room's parties,
 * the member list container and the settings rows. getRoot returns the root LinearLayout.
 */
public final class DetailBinding implements ViewBinding {
    public final LinearLayout rootLayout;
    public final Toolbar toolbar;
    public final ImageView btnMore;
    public final ImageView roomIcon;
    public final TextView roomIconAuditing;
    public final TextView roomName;
    public final TextView roomLabel;
    public final TextView roomLabelAuditing;
    public final TextView roomId;
    public final LinearLayout bulletinContainer;
    public final ExpandableTextView bulletinView;
    public final EditText editBulletin;
    public final TextView btnPublishBulletin;
    public final ExposureMaterialButton btnShare;
    public final MaterialButton btnAddMember;
    public final MaterialButton btnAddActivity;
    public final TextView titleActivities;
    public final View dividerActivities;
    public final RecyclerView listActivities;
    public final TextView memberCount;
    public final TextView btnAllMember;
    public final FragmentContainerView listMembers;
    public final View dividerRoomManagement;
    public final TextView btnRoomManagement;
    public final SwitchMaterial switchNotification;
    public final View dividerLeaveGroup;
    public final TextView btnLeaveRoom;

    /**
     * The root cast throws ClassCastException if the layout root is not a LinearLayout. Each field
     * takes the type inferred for required, so a view of a different type also throws
     * ClassCastException, at that assignment.
     */
    private DetailBinding(View rootView) {
        this.rootLayout = (LinearLayout) rootView;
        // Lookups run in this order and stop at the first missing id, which becomes the one named
        // in the exception.
        this.toolbar = required(rootView, R.id.toolbar);
        this.btnMore = required(rootView, R.id.btn_more);
        this.roomIcon = required(rootView, R.id.room_icon);
        this.roomIconAuditing = required(rootView, R.id.room_icon_auditing);
        this.roomName = required(rootView, R.id.room_name);
        this.roomLabel = required(rootView, R.id.room_label);
        this.roomLabelAuditing = required(rootView, R.id.room_label_auditing);
        this.roomId = required(rootView, R.id.room_id);
        this.bulletinContainer = required(rootView, R.id.bulletin_container);
        this.bulletinView = required(rootView, R.id.bulletin_view);
        this.editBulletin = required(rootView, R.id.edit_bulletin);
        this.btnPublishBulletin = required(rootView, R.id.btn_publish_bulletin);
        this.btnShare = required(rootView, R.id.btn_share);
        this.btnAddMember = required(rootView, R.id.btn_add_member);
        this.btnAddActivity = required(rootView, R.id.btn_add_activity);
        this.titleActivities = required(rootView, R.id.title_activities);
        this.dividerActivities = required(rootView, R.id.divider_activities);
        this.listActivities = required(rootView, R.id.list_activities);
        this.memberCount = required(rootView, R.id.member_count);
        this.btnAllMember = required(rootView, R.id.btn_all_member);
        this.listMembers = required(rootView, R.id.list_members);
        this.dividerRoomManagement = required(rootView, R.id.divider_room_management);
        this.btnRoomManagement = required(rootView, R.id.btn_room_management);
        this.switchNotification = required(rootView, R.id.switch_notification);
        this.dividerLeaveGroup = required(rootView, R.id.divider_leave_group);
        this.btnLeaveRoom = required(rootView, R.id.btn_leave_room);
    }

    /**
     * Inflates with no parent and no attaching, then binds.
     */
    public static DetailBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static DetailBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Always inflates with attachToRoot false. The parent, when given, is used only to build
        // the root's layout params. attachToParent true with a null parent throws
        // NullPointerException at addView.
        View root = inflater.inflate(R.layout.room_detail_activity_room_detail, parent, false);
        if (attachToParent) {
            // Adding the root here keeps the inflated root as the bound view. Inflating with
            // attachToRoot true would return the parent instead.
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Binds an existing view tree without inflating anything.
     */
    public static DetailBinding bind(View rootView) {
        return new DetailBinding(rootView);
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T required(View rootView, int id) {
        // Searches the root and its descendants. If an id occurs twice, the first match found is
        // used.
        View view = rootView.findViewById(id);
        if (view == null) {
            // getResourceName throws Resources.NotFoundException if the id is not a known
            // resource.
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        return (T) view;
    }

    @Override
    public View getRoot() {
        return rootLayout;
    }
}
