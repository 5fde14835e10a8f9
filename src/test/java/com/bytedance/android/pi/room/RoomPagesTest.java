package com.bytedance.android.pi.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import ads.schema.handler.AdsSchemaHandler;
import app.room.intro.RoomSubPageActivity;
import com.bytedance.android.pi.room.detail.PreDetailActivity;
import com.bytedance.android.pi.room.detail.memberlist.AllMemberListActivity;

/** Room links and room sub-pages start their pages with the room id. */
@RunWith(RobolectricTestRunner.class)
public class RoomPagesTest {

    @Test
    public void roomDetailLinkStartsThePreDetailPage() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(AdsSchemaHandler.openSchema(app, "pilocal://room_detail?roomID=42"));
        Intent started = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(PreDetailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(42L, started.getLongExtra("room_id", -1L));
        assertTrue(started.getBooleanExtra("start_by_uri_schema", false));
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void roomDetailLinkWithoutNumericIdOpensNothing() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(AdsSchemaHandler.openSchema(app, "pilocal://room_detail?roomID=abc"));
        assertNull(Shadows.shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void memberListSubPageOpensThroughTheRouter() {
        Application app = RuntimeEnvironment.getApplication();
        RoomSubPageActivity.Launcher.openPage(app, "room_detail_all_user", 7L);
        Intent started = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(AllMemberListActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(7L, started.getLongExtra("room_id", -1L));
        assertEquals("bratedor://room_detail_all_user",
                started.getStringExtra("__supreme_router__extra_schema_uri"));
    }
}
