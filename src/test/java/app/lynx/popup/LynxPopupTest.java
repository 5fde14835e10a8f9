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

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import ads.schema.handler.AdsSchemaHandler;
import app.hybrid.monitor.util.CommonUtils;
import backend.BackendStandIn;
import com.bytedance.android.pi.R;
import com.bytedance.android.pi.pilynx.page.MainLynxActivity;
import com.bytedance.ies.bullet.service.base.IResourceLoaderService;
import com.bytedance.sdk.bridge.lynx.LynxDelegateBridgeModule;
import com.zenlafen.react.bridge.JavaOnlyMap;
import com.zenlafen.tasm.behavior.LynxContext;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import loader.resource.LoadSource;
import loader.resource.ResourceTask;
import loader.resource.UriRequest;
import loader.resource.base.ServiceContainer;
import loader.resource.config.ResourceLoaderOptions;
import loader.resource.locator.ServiceLocator;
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

    /** The resource loader's CDN stand-in: serves a template for any url and keeps the urls asked. */
    private final List<String> asked = new ArrayList<>();
    private ServiceContainer savedContainer;
    private ActivityController<MainLynxActivity> controller;

    @Before
    public void openPage() {
        Application app = RuntimeEnvironment.getApplication();
        CommonUtils.initResourceLoader();
        savedContainer = ServiceLocator.getContainer();
        ServiceLocator loaders = new ServiceLocator(savedContainer);
        loaders.registerService("valbera", IResourceLoaderService.class, new IResourceLoaderService() {
            @Override
            public UriRequest loadAsync(String uri, ResourceLoaderOptions config,
                                        Function1<? super ResourceTask, Unit> resolve,
                                        Function1<? super Throwable, Unit> reject) {
                asked.add(uri);
                resolve.invoke(new ResourceTask(Uri.parse(uri), null, null, LoadSource.CDN, false, 0L, false,
                        new ByteArrayInputStream("template".getBytes(StandardCharsets.UTF_8)), null, "cdn", 3000L, null));
                return new UriRequest(Uri.parse(uri), 0, null);
            }

            @Override
            public ResourceTask loadSync(String uri, ResourceLoaderOptions config) {
                return null;
            }
        });
        ServiceLocator.setContainer(loaders);
        assertTrue(AdsSchemaHandler.openSchema(app, "pilocal://lynx_page?title=Rules&url=https%3A%2F%2Fexample.invalid%2Frules%2Ftemplate.js"));
        Intent started = Shadows.shadowOf(app).getNextStartedActivity();
        controller = Robolectric.buildActivity(MainLynxActivity.class, started).setup();
        asked.clear();
    }

    @After
    public void closePage() {
        controller.pause().stop().destroy();
        ServiceLocator.setContainer(savedContainer);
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
        // Each template is asked for before its pop-up shows (silent load) and again by its view.
        assertEquals(List.of(CARD, CARD, SHEET, SHEET), asked);

        // A route without a template url opens no pop-up.
        assertTrue(AdsSchemaHandler.openSchema(page, "pilocal://lynxview_popup?type=0&width=300"));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertNull(popup());
        assertEquals(4, asked.size());
    }

    /** The pop-up's page calls x.close with its container id, as a page's bridge call arrives. */
    private static void closeFromPage(PopUpFragment popup) throws Exception {
        JavaOnlyMap data = new JavaOnlyMap();
        data.putString("containerID", popup.getContainerID());
        JavaOnlyMap call = new JavaOnlyMap();
        call.putMap("data", data);
        new LynxDelegateBridgeModule(new LynxContext(popup.requireActivity()), null).call("x.close", call, null);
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
