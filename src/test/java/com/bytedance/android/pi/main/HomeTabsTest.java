package com.bytedance.android.pi.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import account.api.job.AccountSdkProvider;
import account.login.UserProtocolGuideDialog;
import app.account.login.LoginMethod;

import app.cache.CommonSpStore;
import app.calendar.ui.CalendarFragment;
import app.discovery.main.DiscoveryFragment;
import app.download.PrivateApiManager;
import app.download.progress.GsonConverter;
import com.bytedance.android.pi.R;
import com.bytedance.android.pi.friendrelation.model.UserInfo;
import com.bytedance.android.pi.main.tabs.HomeTabLayout;

/** A signed-in user who agreed to the terms and set up a profile gets the four-tab home from the launcher. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabsTest {

    private static final long UID = 4242L;
    private boolean agreedBefore;
    private ActivityController<MainActivity> controller;

    @Before
    @SuppressWarnings("unchecked")
    public void storeSignedInUser() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        newProcess();
        // the account session as the account SDK keeps it, and the profile the profile module saved
        app.getSharedPreferences("account_sdk_session", Context.MODE_PRIVATE).edit()
                .putLong("user_id", UID)
                .putLong("expire_time", System.currentTimeMillis() + 30L * 24 * 3600 * 1000)
                .commit();
        UserInfo profile = new UserInfo();
        profile.setUid(UID);
        profile.setNickname("Ann");
        profile.setGender(10);
        CommonSpStore.INSTANCE.putString("profile.user_info", GsonConverter.INSTANCE.toJson(profile));
        // as a new process, the profile module holds the saved profile, not an earlier test's user
        Field saved = app.profile.impl.UserInfoManager.class.getDeclaredField("userInfoState");
        saved.setAccessible(true);
        ((kotlinx.coroutines.flow.MutableStateFlow<UserInfo>) saved.get(null)).setValue(profile);
        CommonSpStore.INSTANCE.putString("key_login_method", LoginMethod.LOGIN_BY_PHONE_ONE_KEY.name());
        // the agreement as "Agree" stores it
        agreedBefore = PrivateApiManager.config.getPrivateApiAccessEnabled();
        PrivateApiManager.config.setPrivateApiAccessEnabled(true);
        app.getSharedPreferences("sp_network_configs", Context.MODE_PRIVATE).edit()
                .putBoolean("is_private_api_access_enabled", true).commit();
    }

    @After
    public void restore() throws Exception {
        if (controller != null) controller.pause().stop().destroy();
        PrivateApiManager.config.setPrivateApiAccessEnabled(agreedBefore);
        AccountSdkProvider.getInstance(RuntimeEnvironment.getApplication()).invalidateSession(false);
        newProcess();
    }

    /** Each test is a new process: the account session is read again through that test's Application. */
    private static void newProcess() throws Exception {
        Field session = AccountSdkProvider.class.getDeclaredField("instance");
        session.setAccessible(true);
        session.set(null, null);
    }

    @Test
    public void launcherShowsHomeTabsAndATabClickShowsItsPage() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(app, MainActivity.class.getName());
        controller = Robolectric.buildActivity(MainActivity.class, launch).setup();
        MainActivity activity = controller.get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.home_page_container).getVisibility());
        assertNull(activity.getSupportFragmentManager().findFragmentById(R.id.login_fragment_container));
        HomeTabLayout tabs = activity.findViewById(R.id.tab_layout);
        assertEquals(4, tabs.getChildCount());
        // the mine tab is the signed-in user's profile
        assertEquals(UID, tabs.tabItems.get(3).getFragment().requireArguments().getLong("uid"));
        String[] names = {app.getString(R.string.tab_name_home), app.getString(R.string.tab_name_discovery),
                app.getString(R.string.tab_name_calendar), app.getString(R.string.tab_name_mine)};
        for (int i = 0; i < names.length; i++) {
            assertTrue(names[i], hasText(tabs.getChildAt(i), names[i]));
        }
        // discovery is the default tab
        assertEquals(1, tabs.getSelectedIndex());
        assertShown(activity, "1", DiscoveryFragment.class);

        tabs.getChildAt(2).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, tabs.getSelectedIndex());
        assertTrue(tabs.getChildAt(2).isSelected());
        assertShown(activity, "2", CalendarFragment.class);
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("1").isDetached());
    }

    @Test
    public void aSignedInUserWhoAgreesNowGoesStraightToTheHomeTabs() {
        PrivateApiManager.config.setPrivateApiAccessEnabled(false);
        RuntimeEnvironment.getApplication().getSharedPreferences("sp_network_configs", Context.MODE_PRIVATE)
                .edit().clear().commit();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        Dialog agreement = ShadowDialog.getLatestDialog();
        assertTrue(agreement instanceof UserProtocolGuideDialog);
        assertEquals(View.GONE, activity.findViewById(R.id.home_page_container).getVisibility());

        agreement.findViewById(R.id.agree_user_protocol_button).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(PrivateApiManager.config.getPrivateApiAccessEnabled());
        assertNull(activity.getLoginFragment());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.home_page_container).getVisibility());
        HomeTabLayout tabs = activity.findViewById(R.id.tab_layout);
        assertEquals(4, tabs.getChildCount());
        assertShown(activity, "1", DiscoveryFragment.class);
    }

    private static void assertShown(MainActivity activity, String tag, Class<?> type) {
        Fragment page = activity.getSupportFragmentManager().findFragmentByTag(tag);
        assertNotNull(tag, page);
        assertTrue(type.isInstance(page));
        assertTrue(page.isResumed());
        assertNotNull(page.getView());
        assertTrue(page.getView().isShown());
    }

    private static boolean hasText(View view, String text) {
        if (view instanceof TextView) return text.contentEquals(((TextView) view).getText());
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (hasText(group.getChildAt(i), text)) return true;
            }
        }
        return false;
    }
}
