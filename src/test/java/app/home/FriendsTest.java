package app.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import account.api.job.AccountSdkProvider;
import app.download.PrivateApiManager;
import backend.BackendServer;
import backend.BackendStandIn;
import backend.Store;
import com.bytedance.android.pi.R;
import com.bytedance.android.pi.main.home.subpage.activity.FriendListActivity;

/** From the friends page a user sees her friends, and on the add tab the users recommended to her. */
@RunWith(RobolectricTestRunner.class)
public class FriendsTest {

    private ActivityController<FriendListActivity> page;

    @After
    public void signOut() {
        if (page != null) page.pause().stop().destroy();
        PrivateApiManager.config.setPrivateApiAccessEnabled(false);
        AccountSdkProvider.getInstance(RuntimeEnvironment.getApplication()).invalidateSession(false);
    }

    private FriendListActivity openFriends() throws InterruptedException {
        BackendStandIn.signIn("13800138000");
        // the opener of Home's "all friends" entry (Home itself ends at the IM service, not here yet)
        FriendListActivity.open(RuntimeEnvironment.getApplication(), 1);
        Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(FriendListActivity.class.getName(), next.getComponent().getClassName());
        page = Robolectric.buildActivity(FriendListActivity.class, next).setup();
        return page.get();
    }

    public static List<String> texts(View view, List<String> into) {
        if (view instanceof TextView && view.isShown()) into.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), into);
        }
        return into;
    }

    @Test
    public void friendListShowsBob() throws Exception {
        FriendListActivity activity = openFriends();
        View root = activity.getWindow().getDecorView();
        BackendStandIn.waitFor(() -> texts(root, new ArrayList<>()).contains("Bob"));
        assertTrue(texts(root, new ArrayList<>()).toString(), texts(root, new ArrayList<>()).contains("Bob"));
    }

    @Test
    public void addTabRecommendsCleoAndIgnoringHerIsKept() throws Exception {
        BackendServer backend = BackendStandIn.get();
        FriendListActivity activity = openFriends();
        ((com.google.android.material.tabs.TabLayout) activity.findViewById(R.id.friend_list_tab_layout)).getTabAt(0).select();
        View root = activity.getWindow().getDecorView();
        BackendStandIn.waitFor(() -> texts(root, new ArrayList<>()).contains("Cleo"));
        assertTrue(texts(root, new ArrayList<>()).toString(), texts(root, new ArrayList<>()).contains("Cleo"));
        Store.User ann = backend.store.userByMobile("13800138000");
        Store.User cleo = backend.store.userByMobile("13700137000");
        View row = (View) findText(root, "Cleo").getParent();
        while (row.findViewById(R.id.home_recommend_ignore) == null) row = (View) row.getParent();
        row.findViewById(R.id.home_recommend_ignore).performClick();
        BackendStandIn.waitFor(() -> Store.of(backend.store.dislikes, ann.id).contains(cleo.id));
        assertTrue(Store.of(backend.store.dislikes, ann.id).contains(cleo.id));
    }

    @Test
    public void addButtonAnswersCleosRequest() throws Exception {
        BackendServer backend = BackendStandIn.get();
        FriendListActivity activity = openFriends();
        ((com.google.android.material.tabs.TabLayout) activity.findViewById(R.id.friend_list_tab_layout)).getTabAt(0).select();
        View root = activity.getWindow().getDecorView();
        BackendStandIn.waitFor(() -> texts(root, new ArrayList<>()).contains("Cleo"));
        View row = (View) findText(root, "Cleo").getParent();
        while (row.findViewById(R.id.home_recommend_add) == null) row = (View) row.getParent();
        row.findViewById(R.id.home_recommend_add).performClick();
        android.app.Dialog input = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        input.findViewById(R.id.btn_dialog_right).performClick();
        Store.User ann = backend.store.userByMobile("13800138000");
        Store.User cleo = backend.store.userByMobile("13700137000");
        // Cleo asked Ann first, so Ann's request makes them friends
        BackendStandIn.waitFor(() -> backend.store.areFriends(ann.id, cleo.id));
        assertTrue(backend.store.areFriends(ann.id, cleo.id));
    }

    public static TextView findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return (TextView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
