package app.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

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
import backend.BackendStandIn;
import backend.Store;
import com.bytedance.android.pi.R;
import com.bytedance.android.pi.main.MainActivity;
import com.bytedance.android.pi.main.home.subpage.activity.FriendListActivity;
import com.bytedance.android.pi.main.tabs.HomeTabLayout;
import com.bytedance.android.pi.profile.edit.UserInfoEditActivity;

/** The Mine tab shows the signed-in user and her friend count; its edit button opens the editor, which saves a new nickname. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    private ActivityController<MainActivity> controller;
    private ActivityController<?> page;

    @After
    public void signOut() {
        if (page != null) page.pause().stop().destroy();
        if (controller != null) controller.pause().stop().destroy();
        BackendStandIn.get().store.userByMobile("13800138000").screenName = "Ann";
        PrivateApiManager.config.setPrivateApiAccessEnabled(false);
        AccountSdkProvider.getInstance(RuntimeEnvironment.getApplication()).invalidateSession(false);
    }

    /** Launches the app signed in as the phone's user and opens the Mine tab once it shows the name. */
    static Fragment mine(ActivityController<MainActivity> controller) throws InterruptedException {
        MainActivity activity = controller.get();
        BackendStandIn.waitFor(() -> activity.findViewById(R.id.tab_layout) != null);
        ((HomeTabLayout) activity.findViewById(R.id.tab_layout)).getChildAt(3).performClick();
        Fragment[] mine = new Fragment[1];
        BackendStandIn.waitFor(() -> {
            mine[0] = activity.getSupportFragmentManager().findFragmentByTag("3");
            return mine[0] != null && mine[0].getView() != null
                    && ((TextView) mine[0].getView().findViewById(R.id.nickname)).getText().length() > 0;
        });
        return mine[0];
    }

    static ActivityController<MainActivity> launch() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), MainActivity.class.getName());
        return Robolectric.buildActivity(MainActivity.class, intent).setup();
    }

    @Test
    public void editNicknameFromMine() throws Exception {
        Store.User ann = BackendStandIn.signIn("13800138000");
        controller = launch();
        Fragment mine = mine(controller);
        assertTrue(((TextView) mine.getView().findViewById(R.id.nickname)).getText().toString().startsWith("Ann"));
        TextView friends = mine.getView().findViewById(R.id.num_friends);
        BackendStandIn.waitFor(() -> "1".contentEquals(friends.getText()));
        assertEquals("1", friends.getText().toString()); // Bob

        mine.getView().findViewById(R.id.btn_right).performClick(); // add friends: the friends page on its add tab
        Intent add = Shadows.shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(FriendListActivity.class.getName(), add.getComponent().getClassName());
        assertEquals(0, FriendListActivity.Companion.getStartTab());

        mine.getView().findViewById(R.id.btn_left).performClick();
        Intent next = Shadows.shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(UserInfoEditActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<UserInfoEditActivity> edit = Robolectric.buildActivity(UserInfoEditActivity.class, next).setup();
        page = edit;
        UserInfoEditActivity activity = edit.get();
        assertEquals("Ann", ((EditText) activity.findViewById(R.id.input_field)).getText().toString());
        ((EditText) activity.findViewById(R.id.input_field)).setText("Annie");
        activity.findViewById(R.id.btn_done).performClick();
        BackendStandIn.waitFor(activity::isFinishing);
        assertTrue(activity.isFinishing());
        assertEquals("Annie", ann.screenName);
    }
}
