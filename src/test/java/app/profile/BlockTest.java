package app.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import account.api.job.AccountSdkProvider;
import app.download.PrivateApiManager;
import app.home.FriendsTest;
import backend.BackendServer;
import backend.BackendStandIn;
import backend.Store;
import com.bytedance.android.pi.R;
import com.bytedance.android.pi.profile.settings.blocklist.BlocklistActivity;
import com.bytedance.android.pi.profile.userinfo.UserInfoActivity;

/** On Bob's profile Ann gives him a remark; she blocks him from the more menu (he is on her block list then) and unblocks him again; she deletes him as a friend. */
@RunWith(RobolectricTestRunner.class)
public class BlockTest {

    private ActivityController<UserInfoActivity> page;
    private ActivityController<BlocklistActivity> list;

    @After
    public void signOut() {
        if (list != null) list.pause().stop().destroy();
        if (page != null) page.pause().stop().destroy();
        // blocking ended Ann and Bob's friendship in the shared stand-in: the other tests expect it
        Store store = BackendStandIn.get().store;
        long ann = store.userByMobile("13800138000").id, bob = store.userByMobile("13900139000").id;
        Store.of(store.friends, ann).add(bob);
        Store.of(store.friends, bob).add(ann);
        store.remarks.remove(ann);
        PrivateApiManager.config.setPrivateApiAccessEnabled(false);
        AccountSdkProvider.getInstance(RuntimeEnvironment.getApplication()).invalidateSession(false);
    }

    private UserInfoActivity profile(Store.User user) throws InterruptedException {
        UserInfoActivity.Companion.open(RuntimeEnvironment.getApplication(), user.id, null, null);
        Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        page = Robolectric.buildActivity(UserInfoActivity.class, next).setup();
        UserInfoActivity activity = page.get();
        BackendStandIn.waitFor(() -> activity.findViewById(R.id.nickname) != null
                && ((TextView) activity.findViewById(R.id.nickname)).getText().toString().startsWith(user.screenName));
        return activity;
    }

    @Test
    public void remarkForBob() throws Exception {
        Store.User ann = BackendStandIn.signIn("13800138000");
        BackendServer backend = BackendStandIn.get();
        Store.User bob = backend.store.userByMobile("13900139000");
        UserInfoActivity activity = profile(bob);
        activity.findViewById(R.id.btn_more).performClick();
        BackendStandIn.waitFor(() -> Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.btn_set_remark).performClick();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        input(dialog.getWindow().getDecorView()).setText("Bobby");
        dialog.findViewById(R.id.btn_dialog_right).performClick();
        BackendStandIn.waitFor(() -> "Bobby".equals(backend.store.remarks.getOrDefault(ann.id, java.util.Map.of()).get(bob.id)));
        assertEquals("Bobby", backend.store.remarks.get(ann.id).get(bob.id));
    }

    @Test
    public void deleteBob() throws Exception {
        Store.User ann = BackendStandIn.signIn("13800138000");
        BackendServer backend = BackendStandIn.get();
        Store.User bob = backend.store.userByMobile("13900139000");
        UserInfoActivity activity = profile(bob);
        activity.findViewById(R.id.btn_right).performClick();
        BackendStandIn.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_right).performClick();
        BackendStandIn.waitFor(() -> !backend.store.areFriends(ann.id, bob.id));
        assertFalse(backend.store.areFriends(ann.id, bob.id));
    }

    private static android.widget.EditText input(android.view.View view) {
        if (view instanceof android.widget.EditText) return (android.widget.EditText) view;
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                android.widget.EditText found = input(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void blockAndUnblockBob() throws Exception {
        Store.User ann = BackendStandIn.signIn("13800138000");
        BackendServer backend = BackendStandIn.get();
        Store.User bob = backend.store.userByMobile("13900139000");
        UserInfoActivity activity = profile(bob);

        activity.findViewById(R.id.btn_more).performClick();
        BackendStandIn.waitFor(() -> Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_block).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_right).performClick();
        BackendStandIn.waitFor(() -> Store.of(backend.store.blocks, ann.id).contains(bob.id));
        assertTrue(Store.of(backend.store.blocks, ann.id).contains(bob.id));
        assertFalse(backend.store.areFriends(ann.id, bob.id));

        list = Robolectric.buildActivity(BlocklistActivity.class).setup();
        BackendStandIn.waitFor(() -> FriendsTest.texts(list.get().getWindow().getDecorView(), new ArrayList<>()).contains("Bob"));
        assertTrue(FriendsTest.texts(list.get().getWindow().getDecorView(), new ArrayList<>()).contains("Bob"));

        TextView unblock = activity.findViewById(R.id.btn_right);
        String label = activity.getString(R.string.profile_user_info_btn_unblock);
        BackendStandIn.waitFor(() -> label.contentEquals(unblock.getText()));
        assertEquals(label, unblock.getText().toString());
        unblock.performClick();
        BackendStandIn.waitFor(() -> Store.of(backend.store.blocks, ann.id).isEmpty());
        assertTrue(Store.of(backend.store.blocks, ann.id).isEmpty());
    }
}
