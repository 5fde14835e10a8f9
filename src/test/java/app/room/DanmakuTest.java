package app.room;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.View;
import android.widget.EditText;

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

import ads.schema.handler.AdsSchemaHandler;
import app.danmaku.DanmakuItem;
import app.im.ImChatTest;
import app.room.data.RoomSessionManager;
import app.room.media.MediaManager;
import backend.BackendStandIn;
import backend.Store;
import com.bytedance.android.pi.R;
import com.bytedance.android.pi.room.room.PiRoomActivity;
import com.opendanmaku.DanmakuView;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerManager;

/** Room chat shown as danmaku over the video watched together, in landscape. */
@RunWith(RobolectricTestRunner.class)
public class DanmakuTest {

    private final List<ActivityController<? extends Activity>> pages = new ArrayList<>();
    private Store.Room lounge;
    private Store.Party party;

    @After
    public void close() throws InterruptedException {
        for (ActivityController<? extends Activity> page : pages) page.pause().stop().destroy();
        lounge.activities.remove(party.id);
        lounge.activityId = 0;
        lounge.playOrder = 0;
        lounge.episode = 0;
        ImChatTest.endSession();
    }

    @Test
    public void aMembersChatShowsAsDanmakuOverTheVideo() throws Exception {
        ImChatTest.startIm(pages);
        Store store = BackendStandIn.get().store;
        for (Store.Room room : store.rooms.values()) if (room.name.equals("Ann's lounge")) lounge = room;
        for (Store.Party p : store.parties.values()) if (p.name.equals("Summer Songs together")) party = p;
        lounge.activities.add(party.id);
        lounge.activityId = party.id;
        lounge.episode = 1;
        lounge.playOrder = 2;
        AdsSchemaHandler.openSchema(RuntimeEnvironment.getApplication(), "pilocal://room?room_id=" + lounge.id);
        android.content.Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        BackendStandIn.waitFor(() -> RoomSessionManager.INSTANCE.getCurrentRoomInfo() != null);
        ActivityController<PiRoomActivity> room = Robolectric.buildActivity(PiRoomActivity.class, next).setup();
        pages.add(room);
        MediaManager media = room.get().presenter.session.mediaManager;
        BackendStandIn.waitFor(() -> media.player != null);
        View chat = ImChatTest.chatPage(room.get());
        // the phone turns: the video fills the screen with the danmaku over it
        RuntimeEnvironment.setQualifiers("+land");
        Configuration land = new Configuration(room.get().getResources().getConfiguration());
        land.orientation = Configuration.ORIENTATION_LANDSCAPE;
        room.configurationChange(land);
        DanmakuView danmaku = room.get().findViewById(R.id.danmaku_container);
        BackendStandIn.waitFor(() -> danmaku.getVisibility() == View.VISIBLE);
        EditText input = chat.findViewById(R.id.edit_input);
        List<String> sent = new ArrayList<>();
        for (String text : new String[]{"Great song", " ", "Louder please"}) {
            input.setText(text);
            chat.findViewById(R.id.text_count).performClick();
            if (!text.trim().isEmpty()) sent.add(text);
            BackendStandIn.waitFor(() -> danmaku.OooOOO.size() == sent.size());
        }
        List<String> shown = new ArrayList<>();
        for (Object item : danmaku.OooOOO) shown.add(((DanmakuItem) item).getContent().toString());
        assertEquals(sent, shown);
    }
}
