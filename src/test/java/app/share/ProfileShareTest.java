package app.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import account.api.job.AccountSdkProvider;
import app.share.panel2.SharePanelDialog;
import backend.BackendStandIn;
import com.bytedance.android.pi.R;
import com.bytedance.android.pi.main.MainActivity;
import com.bytedance.android.pi.main.tabs.HomeTabLayout;

/** Mine's share button opens the share panel over the profile; its Douyin item hands the profile link to the Douyin app. */
@RunWith(RobolectricTestRunner.class)
public class ProfileShareTest {

    private static final String DOUYIN = "com.ss.android.ugc.aweme";
    private ActivityController<MainActivity> controller;

    @After
    public void signOut() {
        if (controller != null) controller.pause().stop().destroy();
        AccountSdkProvider.getInstance(RuntimeEnvironment.getApplication()).invalidateSession(false);
    }

    @Test
    public void shareProfileToDouyin() throws Exception {
        PackageInfo app = new PackageInfo();
        app.packageName = DOUYIN;
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(app);
        BackendStandIn.signIn("13800138000");
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), MainActivity.class.getName());
        controller = Robolectric.buildActivity(MainActivity.class, launch).setup();
        MainActivity activity = controller.get();
        BackendStandIn.waitFor(() -> activity.findViewById(R.id.tab_layout) != null);
        ((HomeTabLayout) activity.findViewById(R.id.tab_layout)).getChildAt(3).performClick();
        Fragment[] mine = new Fragment[1];
        BackendStandIn.waitFor(() -> {
            mine[0] = activity.getSupportFragmentManager().findFragmentByTag("3");
            return mine[0] != null && mine[0].getView() != null
                    && ((TextView) mine[0].getView().findViewById(R.id.nickname)).getText().length() > 0;
        });

        mine[0].getView().findViewById(R.id.btn_share).performClick();
        BackendStandIn.waitFor(() -> ShadowDialog.getLatestDialog() instanceof SharePanelDialog
                && ShadowDialog.getLatestDialog().isShowing());
        Dialog panel = ShadowDialog.getLatestDialog();
        RecyclerView targets = panel.findViewById(R.id.share_rv_targets);
        ShadowLooper.idleMainLooper();
        targets.measure(0, 0);
        targets.layout(0, 0, 1080, 1920);
        RecyclerView platforms = targets.findViewById(R.id.share_rv_platforms);
        assertNotNull(platforms);
        platforms.measure(0, 0);
        platforms.layout(0, 0, 1080, 300);
        View douyin = null;
        for (int i = 0; i < platforms.getChildCount(); i++) {
            ViewGroup item = (ViewGroup) platforms.getChildAt(i);
            TextView name = item.findViewById(R.id.share_tv_platform_name);
            if ("Douyin friends".contentEquals(name.getText())) douyin = item;
        }
        assertNotNull(douyin);
        douyin.performClick();
        ShadowLooper.idleMainLooper();

        Intent started = Shadows.shadowOf(activity).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(Intent.ACTION_SEND, started.getAction());
        assertEquals(DOUYIN, started.getPackage());
        assertTrue(started.getStringExtra(Intent.EXTRA_TEXT).contains("/pi/landing-h5/profile/"));
    }
}
