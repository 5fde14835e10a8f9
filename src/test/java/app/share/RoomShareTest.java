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

import androidx.recyclerview.widget.RecyclerView;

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
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;

import account.api.job.AccountSdkProvider;
import ads.schema.handler.AdsSchemaHandler;
import app.room.data.RoomSessionManager;
import app.share.panel2.SharePanelDialog;
import backend.BackendStandIn;
import backend.Store;
import com.bytedance.android.pi.R;
import com.bytedance.android.pi.room.detail.PreDetailActivity;
import com.bytedance.android.pi.room.detail.RoomDetailActivity;

/** A room's detail page shares the room: its share button opens the room panel, whose Douyin item sends the room's title and link with its share key. */
@RunWith(RobolectricTestRunner.class)
public class RoomShareTest {

    private static final String DOUYIN = "com.ss.android.ugc.aweme";
    private ActivityController<PreDetailActivity> pre;
    private ActivityController<RoomDetailActivity> detail;

    @Before
    public void noRoomLeftOpen() throws Exception {
        // a room session left open by an earlier test would be preempted by this test's, and
        // leaving it ends at the room's IM service (not built yet)
        current().set(null, null);
        sessions().clear();
    }

    private static Field current() throws Exception {
        Field current = RoomSessionManager.class.getDeclaredField("currentSession");
        current.setAccessible(true);
        return current;
    }

    private static java.util.List<?> sessions() throws Exception {
        Field sessions = RoomSessionManager.class.getDeclaredField("sessions");
        sessions.setAccessible(true);
        return (java.util.List<?>) sessions.get(null);
    }

    @After
    public void signOut() {
        try {
            if (detail != null) detail.pause().stop().destroy();
            if (pre != null) pre.pause().stop().destroy();
        } catch (NullPointerException endsAtImService) {
            // a room page's release ends at the room's IM service (not built yet)
        }
        AccountSdkProvider.getInstance(RuntimeEnvironment.getApplication()).invalidateSession(false);
    }

    @Test
    public void shareRoomFromDetailToDouyin() throws Exception {
        PackageInfo app = new PackageInfo();
        app.packageName = DOUYIN;
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(app);
        BackendStandIn.signIn("13800138000");
        Store.Room lounge = null;
        for (Store.Room room : BackendStandIn.get().store.rooms.values()) if (room.name.equals("Ann's lounge")) lounge = room;
        assertTrue(AdsSchemaHandler.openSchema(RuntimeEnvironment.getApplication(), "pilocal://room_detail?roomID=" + lounge.id));
        pre = Robolectric.buildActivity(PreDetailActivity.class,
                Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        BackendStandIn.waitFor(pre.get()::isFinishing);
        Object preSession = current().get(null);
        sessions().removeIf(session -> session != preSession); // the detail page re-enters the pre-detail page's session
        detail = Robolectric.buildActivity(RoomDetailActivity.class, Shadows.shadowOf(pre.get()).getNextStartedActivity()).setup();
        RoomDetailActivity activity = detail.get();
        BackendStandIn.waitFor(() -> activity.findViewById(R.id.btn_share) != null
                && activity.findViewById(R.id.btn_share).isShown());

        activity.findViewById(R.id.btn_share).performClick();
        BackendStandIn.waitFor(() -> ShadowDialog.getLatestDialog() instanceof SharePanelDialog
                && ShadowDialog.getLatestDialog().isShowing());
        Dialog panel = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.share_panel_title_share_room),
                ((TextView) panel.findViewById(R.id.share_tv_title)).getText().toString());
        RecyclerView targets = panel.findViewById(R.id.share_rv_targets);
        ShadowLooper.idleMainLooper();
        targets.measure(0, 0);
        targets.layout(0, 0, 1080, 1920);
        RecyclerView platforms = targets.findViewById(R.id.share_rv_platforms);
        platforms.measure(0, 0);
        platforms.layout(0, 0, 1080, 300);
        View douyin = null;
        for (int i = 0; i < platforms.getChildCount(); i++) {
            ViewGroup item = (ViewGroup) platforms.getChildAt(i);
            if ("Douyin friends".contentEquals(((TextView) item.findViewById(R.id.share_tv_platform_name)).getText())) douyin = item;
        }
        assertNotNull(douyin);
        douyin.performClick();
        ShadowLooper.idleMainLooper();

        Intent started = Shadows.shadowOf(activity).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(DOUYIN, started.getPackage());
        String text = started.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.startsWith(activity.getString(R.string.share_text_room_title_dy, "Ann's lounge")));
        assertTrue(text, text.contains("room_id=" + lounge.id) && text.contains("&share_key="));
    }
}
