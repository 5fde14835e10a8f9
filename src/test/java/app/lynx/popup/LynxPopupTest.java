package app.lynx.popup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;

import ads.schema.handler.AdsSchemaHandler;
import backend.BackendServer;
import backend.BackendStandIn;
import app.lynx.ttview.ValbeRaView;
import com.bytedance.android.pi.R;
import com.bytedance.android.pi.pilynx.page.MainLynxActivity;
import com.bytedance.sdk.bridge.lynx.LynxDelegateBridgeModule;
import com.zenlafen.react.bridge.JavaOnlyMap;
import com.zenlafen.tasm.behavior.LynxContext;
import valbera.display.DisplayUtils;

/**
 * A Lynx pop-up opens by its route (pilocal://lynxview_popup) over the page that asks for it:
 * the dialog loads the template at the route's url, sized and placed by the route's params, and
 * a mask tap or the page's x.close closes it.
 */
@RunWith(RobolectricTestRunner.class)
public class LynxPopupTest {
    private static final String CARD = "https://lynx.service.example/popup/rules/template.js";
    private static final String SHEET = "https://lynx.service.example/popup/sheet/template.js";

    private ActivityController<MainLynxActivity> controller;

    @Before
    public void openPage() {
        Application app = RuntimeEnvironment.getApplication();
        // The templates' CDN is the backend stand-in; the app's resource loader fetches them there.
        BackendServer backend = BackendStandIn.fresh();
        backend.store.templates.put("/popup/rules/template.js", "card".getBytes(StandardCharsets.UTF_8));
        backend.store.templates.put("/popup/sheet/template.js", "sheet".getBytes(StandardCharsets.UTF_8));
        backend.store.templates.put("/rules/template.js", "rules".getBytes(StandardCharsets.UTF_8));
        assertTrue(AdsSchemaHandler.openSchema(app, "pilocal://lynx_page?title=Rules&url=https%3A%2F%2Flynx.service.example%2Frules%2Ftemplate.js"));
        Intent started = Shadows.shadowOf(app).getNextStartedActivity();
        controller = Robolectric.buildActivity(MainLynxActivity.class, started).setup();
    }

    @After
    public void closePage() {
        controller.pause().stop().destroy();
    }

    /** The full-screen page's view, found in its window. */
    private ValbeRaView pageView() {
        java.util.ArrayDeque<View> views = new java.util.ArrayDeque<>();
        views.add(controller.get().getWindow().getDecorView());
        while (!views.isEmpty()) {
            View v = views.poll();
            if (v instanceof ValbeRaView) return (ValbeRaView) v;
            if (v instanceof android.view.ViewGroup) {
                android.view.ViewGroup g = (android.view.ViewGroup) v;
                for (int i = 0; i < g.getChildCount(); i++) views.add(g.getChildAt(i));
            }
        }
        return null;
    }

    @Test
    public void pageByItsRouteLoadsItsTemplateThroughTheResourceLoader() throws Exception {
        BackendStandIn.waitFor(() -> pageView() != null && pageView().getCurrentTemplate() != null);
        // The page's template came from the stand-in's CDN through the app's resource loader.
        assertEquals("https://lynx.service.example/rules/template.js", pageView().getTemplateUrl());
        assertEquals("rules", new String(java.nio.file.Files.readAllBytes(
                new java.io.File(pageView().getCurrentTemplate()).toPath()), StandardCharsets.UTF_8));
    }

    private PopUpFragment open(String route) throws InterruptedException {
        MainLynxActivity page = controller.get();
        assertTrue(AdsSchemaHandler.openSchema(page, route));
        BackendStandIn.waitFor(() -> popup() != null && popup().getLynxKit() != null
                && popup().getLynxKit().getTemplateUrl() != null);
        return popup();
    }

    private PopUpFragment popup() {
        return (PopUpFragment) controller.get().getSupportFragmentManager().findFragmentByTag("ValbeRaPopUp");
    }

    @Test
    public void routeOpensThePopUpSizedByItsParamsAndClosingDismissesIt() throws Exception {
        MainLynxActivity page = controller.get();
        // A centred card, 300 x 200 dp, that a tap on the mask closes.
        PopUpFragment card = open("pilocal://lynxview_popup?url=" + Uri.encode(CARD)
                + "&type=0&width=300&height=200&close_by_mask=1&mask_color=%2300000080");
        assertTrue(card.getDialog().isShowing());
        assertEquals(CARD, card.getLynxKit().getTemplateUrl());
        View content = card.getView().findViewById(R.id.content_center_sheet);
        assertEquals(DisplayUtils.INSTANCE.dpToPx(300, page), content.getLayoutParams().width);
        assertEquals(DisplayUtils.INSTANCE.dpToPx(200, page), content.getLayoutParams().height);
        assertEquals(Gravity.CENTER, ((FrameLayout.LayoutParams) content.getLayoutParams()).gravity);
        assertTrue(PopUpFragment.activeFragments.contains(card));

        card.getView().findViewById(R.id.container_center_sheet).performClick();
        BackendStandIn.waitFor(() -> popup() == null);
        assertNull(popup());
        assertFalse(card.getDialog() != null && card.getDialog().isShowing());
        assertFalse(PopUpFragment.activeFragments.contains(card));
        // The page in the pop-up heard that its panel closed.
        assertEquals("notification", card.getLynxKit().globalEvents.get(card.getLynxKit().globalEvents.size() - 1)[0]);

        // A bottom sheet 240 dp high; its page closes it (x.close with its container id).
        PopUpFragment sheet = open("pilocal://lynxview_popup?url=" + Uri.encode(SHEET) + "&type=1&height=240");
        assertEquals(SHEET, sheet.getLynxKit().getTemplateUrl());
        View panel = sheet.getView().findViewById(R.id.content_bottom_sheet_fixed);
        assertEquals(DisplayUtils.INSTANCE.dpToPx(240, page), panel.getLayoutParams().height);
        closeFromPage(sheet);
        BackendStandIn.waitFor(() -> popup() == null);
        assertNull(popup());

        // A route without a template url opens no pop-up.
        assertTrue(AdsSchemaHandler.openSchema(page, "pilocal://lynxview_popup?type=0&width=300"));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertNull(popup());
    }

    /** The pop-up's page calls x.close with its container id, as a page's bridge call arrives. */
    private static void closeFromPage(PopUpFragment popup) throws Exception {
        JavaOnlyMap data = new JavaOnlyMap();
        data.putString("containerID", popup.getContainerID());
        JavaOnlyMap call = new JavaOnlyMap();
        call.putMap("data", data);
        new LynxDelegateBridgeModule(new LynxContext(popup.requireActivity()), null).call("x.close", call, null);
    }

    /** With an aspect ratio the height follows the width: 300 dp wide at 0.5 is 150 dp high. */
    @Test
    @Config(qualifiers = "xhdpi")
    public void aspectRatioGivesTheHeightFromTheWidth() throws Exception {
        DisplayUtils.INSTANCE.setDensity(-1f); // read this screen's density, not an earlier test's
        try {
            PopUpFragment card = open("pilocal://lynxview_popup?url=" + Uri.encode(CARD)
                    + "&type=0&width=300&aspect_ratio=0.5&close_by_mask=1");
            View content = card.getView().findViewById(R.id.content_center_sheet);
            assertEquals(600, content.getLayoutParams().width);
            assertEquals(300, content.getLayoutParams().height);
            card.getView().findViewById(R.id.container_center_sheet).performClick();
            BackendStandIn.waitFor(() -> popup() == null);
        } finally {
            DisplayUtils.INSTANCE.setDensity(-1f);
        }
    }

    @Test
    public void onlyOneAppUpdatePopUpAtATime() throws Exception {
        String update = "pilocal://lynxview_popup?url=" + Uri.encode(CARD) + "&app_update_popup=1";
        PopUpFragment first = open(update);
        assertTrue(AdsSchemaHandler.openSchema(controller.get(), update));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, controller.get().getSupportFragmentManager().getFragments().size());
        // Its page closing it lets the next update pop-up open.
        closeFromPage(first);
        BackendStandIn.waitFor(() -> popup() == null);
        PopUpFragment next = open(update);
        assertTrue(next != first && next.getDialog().isShowing());
        closeFromPage(next); // the guard is the app's for the rest of the run
        BackendStandIn.waitFor(() -> popup() == null);
    }
}
