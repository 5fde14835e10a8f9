package com.bytedance.android.pi.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.List;

import org.junit.Test;

import backend.BackendStandIn;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import account.login.UserProtocolGuideDialog;
import com.bytedance.android.pi.R;

/**
 * The app starts as Android starts it: the Application, then the Activity the launcher opens.
 * Prints what the first screen shows (its visible views, with their texts).
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    @Test
    public void aNewUserSeesTheLoginView() throws Exception {
        // the app's backend is the in-process stand-in, reached through the HTTP proxy setting
        BackendStandIn.get();
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(launch, 0);
        assertEquals(1, found.size());
        String launcher = found.get(0).activityInfo.name;
        launch.setClassName(app, launcher);

        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(launcher);
        Activity activity = Robolectric.buildActivity(type, launch).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        // a new user first gets the user agreement over the splash, then the login view
        Dialog agreement = ShadowDialog.getLatestDialog();
        assertTrue(agreement instanceof UserProtocolGuideDialog);
        System.out.println("First screen of " + launcher + ", " + agreement.getClass().getSimpleName() + ":\n"
                + print(agreement.getWindow().getDecorView(), 0, new StringBuilder()));
        agreement.findViewById(R.id.agree_user_protocol_button).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        System.out.println("After agreeing:\n" + print(activity.getWindow().getDecorView(), 0, new StringBuilder()));

        assertTrue(activity instanceof MainActivity);
        Fragment login = (Fragment) ((MainActivity) activity).getLoginFragment();
        assertTrue(login.isAdded());
        assertTrue(login.getView().isShown());
    }

    private static StringBuilder print(View view, int depth, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) return out;
        String name = view.getId() == View.NO_ID ? "" : " #" + view.getResources().getResourceEntryName(view.getId());
        out.append("  ".repeat(depth)).append(view.getClass().getSimpleName()).append(name);
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(" \"").append(((TextView) view).getText()).append('"');
        }
        out.append('\n');
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i), depth + 1, out);
        }
        return out;
    }
}
