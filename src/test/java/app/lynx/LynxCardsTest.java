package app.lynx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.android.pi.R;
import com.bytedance.android.pi.main.MainActivity;
import com.bytedance.android.pi.pilynx.lynx.container.LynxDemoActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.discovery.adapter.HotPartyAdapter;
import app.lynx.demo.LynxComponentViewHolder;
import lib.common.hybrid.kit.lynx.view.base.HostLynxView;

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
import app.discovery.main.DiscoveryFragment;
import app.cache.CommonSpStore;
import app.download.PrivateApiManager;
import app.lynx.geckox.LynxBootstrap;
import backend.BackendStandIn;

/** The Discovery tab's hot parties are Lynx cards: each list item holds its party and loads the hot-activity template; in debug a card opens the Lynx demo screen. */
@RunWith(RobolectricTestRunner.class)
public class LynxCardsTest {
    private static final String HOT_CARD = "https://lynx.service.example/cards/hot_activity_card/template.js";
    private ActivityController<MainActivity> controller;

    @After
    public void signOut() {
        CommonSpStore.INSTANCE.putString("lynxDebugSwitch_HyDev_Switch", "close");
        LynxBootstrap.debugSwitch = null;
        LynxDemoActivity.Companion.setPendingParams(null);
        controller.pause().stop().destroy();
        PrivateApiManager.config.setPrivateApiAccessEnabled(false);
        AccountSdkProvider.getInstance(RuntimeEnvironment.getApplication()).invalidateSession(false);
    }

    /** The card holders of the hot-party list in view's tree. */
    private static void collect(View view, List<LynxComponentViewHolder> cards) {
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() instanceof HotPartyAdapter) {
            RecyclerView list = (RecyclerView) view;
            for (int i = 0; i < list.getChildCount(); i++) cards.add((LynxComponentViewHolder) list.getChildViewHolder(list.getChildAt(i)));
            return;
        }
        if (!(view instanceof ViewGroup)) return;
        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), cards);
    }

    /** Launches the app signed in and waits until the Discovery tab's hot-party cards hold both hot parties. */
    private List<LynxComponentViewHolder> hotPartyCards() throws Exception {
        BackendStandIn.signIn("13800138000");
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), MainActivity.class.getName());
        controller = Robolectric.buildActivity(MainActivity.class, launch).setup();
        StringBuilder shown = new StringBuilder();
        List<LynxComponentViewHolder> cards = new ArrayList<>();
        BackendStandIn.waitFor(() -> {
            DiscoveryFragment discovery = (DiscoveryFragment) controller.get().getSupportFragmentManager().findFragmentByTag("1");
            if (discovery == null || discovery.getView() == null) return false;
            cards.clear();
            shown.setLength(0);
            collect(discovery.getView(), cards);
            for (LynxComponentViewHolder card : cards) {
                if (card.getCellRef() != null) shown.append(card.getCellRef().getLynxData()).append('\n');
            }
            return shown.indexOf("Summer Songs together") >= 0 && shown.indexOf("Mountain Live watch") >= 0;
        });
        assertTrue(shown.toString(), shown.indexOf("Summer Songs together") >= 0);
        assertTrue(shown.toString(), shown.indexOf("Mountain Live watch") >= 0);
        return cards;
    }

    private static LynxComponentViewHolder card(List<LynxComponentViewHolder> cards, String title) {
        return cards.stream().filter(c -> c.getCellRef() != null && c.getCellRef().getLynxData().contains(title)).findFirst().get();
    }

    @Test
    public void hotPartiesRenderAsLynxCards() throws Exception {
        List<LynxComponentViewHolder> cards = hotPartyCards();
        for (String title : new String[] {"Summer Songs together", "Mountain Live watch"}) {
            HostLynxView view = card(cards, title).getComponent().getLynxView();
            assertEquals(HOT_CARD, view.getGlobalProps().get("localUrl"));
        }
    }

    /** With the Lynx debug switch on, three quick taps on a card open the demo screen with that card. */
    @Test
    public void threeTapsOnADebugCardOpenTheDemoScreen() throws Exception {
        CommonSpStore.INSTANCE.putString("lynxDebugSwitch_HyDev_Switch", "open");
        LynxBootstrap.debugSwitch = null;
        View frame = (View) card(hotPartyCards(), "Mountain Live watch").getComponent().getLynxView().getParent();
        for (int i = 0; i < 2; i++) {
            frame.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
            assertNull(Shadows.shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        }
        frame.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        Intent demo = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("lynx.debug.demo.activity", demo.getAction());
        demo.setClassName(RuntimeEnvironment.getApplication(), LynxDemoActivity.class.getName());
        ActivityController<LynxDemoActivity> screen = Robolectric.buildActivity(LynxDemoActivity.class, demo).setup();
        HostLynxView shown = (HostLynxView) ((ViewGroup) screen.get().findViewById(R.id.lynx_container)).getChildAt(0);
        assertEquals(HOT_CARD + "?__dev=1", shown.getGlobalProps().get("localUrl"));
        assertTrue(String.valueOf(LynxDemoActivity.Companion.getPendingParams().getTemplateData().get("card_data"))
                .contains("Mountain Live watch"));
        screen.pause().stop().destroy();
    }
}
