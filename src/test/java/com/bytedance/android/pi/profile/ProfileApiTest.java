package com.bytedance.android.pi.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;

import java.lang.reflect.Proxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import app.core.locator.PluginManager;
import app.profile.impl.ProfileApi;
import app.profile.userinfo.DrawerPresenter;
import app.profile.userinfo.UserInfoFragment;
import com.bytedance.android.pi.R;
import com.bytedance.android.pi.profile.settings.NotificationSettingsActivity;
import com.bytedance.android.pi.profile.settings.PrivacySettingsActivity;
import com.bytedance.android.pi.profile.userinfo.UserInfoActivity;

/** The profile plugin opens a user's page through the router, and its drawer entries open the settings pages. */
@RunWith(RobolectricTestRunner.class)
public class ProfileApiTest {

    private UserInfoActivity openUserPage(Application app, long uid) {
        ProfileApi api = PluginManager.getApi(ProfileApi.class);
        assertFalse(Proxy.isProxyClass(api.getClass()));
        api.startUserInfoActivity(app, uid, 7L, null);
        Intent started = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(UserInfoActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(uid, started.getLongExtra("uid", 0));
        assertEquals(7L, started.getLongExtra("from_room_id", 0));
        assertFalse(started.hasExtra("room_current_party_id"));
        UserInfoActivity activity = Robolectric.buildActivity(UserInfoActivity.class, started).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void startUserInfoActivityShowsThatUsersPage() {
        Application app = RuntimeEnvironment.getApplication();
        UserInfoActivity activity = openUserPage(app, 42L);
        assertFalse(activity.isFinishing());
        UserInfoFragment fragment = (UserInfoFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.fragment_container);
        assertNotNull(fragment);
        assertEquals(42L, fragment.getArguments().getLong("uid"));
        assertTrue(fragment.getView().isShown());
    }

    @Test
    public void drawerSettingsEntriesOpenTheirPages() {
        Application app = RuntimeEnvironment.getApplication();
        UserInfoActivity activity = openUserPage(app, 42L);
        UserInfoFragment fragment = (UserInfoFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.fragment_container);
        DrawerPresenter drawer = new DrawerPresenter(fragment);
        View content = LayoutInflater.from(activity)
                .inflate(R.layout.profile_fragment_user_info_drawer_content, null, false);

        content.findViewById(R.id.btn_notification_settings).setOnClickListener(drawer);
        content.findViewById(R.id.btn_notification_settings).performClick();
        Intent notification = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(NotificationSettingsActivity.class.getName(), notification.getComponent().getClassName());
        NotificationSettingsActivity page =
                Robolectric.buildActivity(NotificationSettingsActivity.class, notification).setup().get();
        assertTrue(page.getBinding().getRoot().isShown());

        content.findViewById(R.id.btn_privacy_settings).setOnClickListener(drawer);
        content.findViewById(R.id.btn_privacy_settings).performClick();
        assertEquals(PrivacySettingsActivity.class.getName(),
                Shadows.shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void zeroUidClosesTheUserPage() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(openUserPage(app, 0L).isFinishing());
    }
}
