package com.bytedance.android.pi.pilynx.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.nio.charset.StandardCharsets;

import ads.schema.handler.AdsSchemaHandler;
import app.template.net.TemplateProvider;
import backend.BackendStandIn;
import template.loader.TemplateLoader;
import com.zenlafen.react.bridge.Callback;
import com.zenlafen.react.bridge.JavaOnlyMap;
import app.lynx.ttview.ResourceLoader;
import app.lynx.ttview.ValbeRaView;
import j.n.h.e0.h_2;
import j.n.h.e0.i_2;
import page.loading.LoadingView;
import page.loading.PageLoadingController;
import app.monitor.lynx.LynxMonitor;
import com.bytedance.android.pi.R;

/** The full-screen Lynx page opens by its route with its title and its monitored Lynx view, and answers its template's bridge calls. */
@RunWith(RobolectricTestRunner.class)
public class LynxPageTest {
    private ActivityController<MainLynxActivity> controller;

    @After
    public void closePage() {
        if (controller != null) controller.pause().stop().destroy();
    }

    /** The template calls NativeModules.bridge.call(name, {data: params}, callback); returns the answer. */
    private static JavaOnlyMap call(ValbeRaView view, String name, String key, String value) throws Exception {
        JavaOnlyMap data = new JavaOnlyMap();
        data.putString(key, value);
        JavaOnlyMap params = new JavaOnlyMap();
        params.putMap("data", data);
        JavaOnlyMap[] answer = new JavaOnlyMap[1];
        Callback callback = args -> answer[0] = (JavaOnlyMap) args[0];
        view.callModule("bridge", "call", name, params, callback);
        BackendStandIn.waitFor(() -> answer[0] != null);
        return answer[0];
    }

    @Test
    public void statusBarCallsSetTheIconColourOfThePage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AdsSchemaHandler.openSchema(app, "pilocal://lynx_page?url=https%3A%2F%2Fexample.invalid%2Fparty%2Ftemplate.js");
        Intent page = Shadows.shadowOf(app).getNextStartedActivity();
        controller = Robolectric.buildActivity(MainLynxActivity.class, page).setup();
        ViewGroup container = controller.get().findViewById(R.id.lynx_page_container);
        ValbeRaView view = (ValbeRaView) container.getChildAt(0);
        View decor = controller.get().getWindow().getDecorView();

        assertEquals(1, call(view, "statusBar", "color", "black").toHashMap().get("code"));
        assertTrue((decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) != 0);
        call(view, "statusBar", "color", "white");
        assertEquals(0, decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        // a colour the page does not know leaves the icons as they are, and is still answered
        assertEquals(1, call(view, "statusBar", "color", "red").toHashMap().get("code"));
        assertEquals(0, decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    @Test
    public void lynxPageRouteOpensThePageWithTitleAndLynxView() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(AdsSchemaHandler.openSchema(app,
                "pilocal://lynx_page?title=Rules&url=https%3A%2F%2Fexample.invalid%2Frules%2Ftemplate.js"));
        Intent started = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(MainLynxActivity.class.getName(), started.getComponent().getClassName());

        MainLynxActivity page = Robolectric.buildActivity(MainLynxActivity.class, started).setup().get();
        assertEquals("Rules", page.getPageDelegate().getTitleView().getText().toString());
        ViewGroup container = page.findViewById(R.id.lynx_page_container);
        assertTrue(container.getChildAt(0) instanceof ValbeRaView);
        // The page's Lynx view is watched by the Lynx monitor as it loads.
        assertNotNull(LynxMonitor.Companion.getInstance().getConfigStore()
                .getMonitor((ValbeRaView) container.getChildAt(0)));
    }

    @Test
    public void twoLoadsOfOneTemplateShareOneRequestAndBothAreAnswered() throws Exception {
        int[] requests = new int[1];
        BackendStandIn.fresh().route("/shared/template.js", c -> {
            requests[0]++;
            c.rawAnswer = "shared".getBytes(StandardCharsets.UTF_8);
            c.rawType = "application/octet-stream";
            return null;
        });
        String[] answers = new String[2];
        // the provider the page builds its Lynx view with, asked twice for one url before the first answer
        TemplateProvider provider = new TemplateProvider();
        for (int i = 0; i < 2; i++) {
            int slot = i;
            provider.loadTemplate("https://lynx.service.example/shared/template.js", new TemplateLoader.TemplateCallback() {
                @Override
                public void onSuccess(byte[] template) {
                    answers[slot] = new String(template, StandardCharsets.UTF_8);
                }

                @Override
                public void onError(String msg) {
                    answers[slot] = "error " + msg;
                }
            });
        }
        BackendStandIn.waitFor(() -> answers[0] != null && answers[1] != null);
        assertEquals("shared", answers[0]);
        assertEquals("shared", answers[1]);
        assertEquals(1, requests[0]);
    }

    @Test
    public void pageLoadingCallsHideAndShowThePagesSpinner() {
        Application app = RuntimeEnvironment.getApplication();
        AdsSchemaHandler.openSchema(app, "pilocal://lynx_page?url=https%3A%2F%2Fexample.invalid%2Frules%2Ftemplate.js");
        controller = Robolectric.buildActivity(MainLynxActivity.class, Shadows.shadowOf(app).getNextStartedActivity()).setup();
        PageLoadingController pages = controller.get().getPageDelegate();
        View spinner = ((LoadingView) pages.getPageLoader()).getLoadingView();
        pages.hidePageLoading(false);
        assertEquals(View.GONE, spinner.getVisibility());
        pages.showPageLoading();
        assertEquals(View.VISIBLE, spinner.getVisibility());
    }

    @Test
    public void aScriptThatCannotBeLoadedIsAnsweredAsFailed() throws Exception {
        BackendStandIn.fresh();
        i_2<?>[] answer = new i_2<?>[1];
        new ResourceLoader().OooO00o(new h_2<>("https://lynx.service.example/missing/script.js", null), response -> answer[0] = response);
        BackendStandIn.waitFor(() -> answer[0] != null);
        assertNotNull(answer[0]);
        assertNotEquals(0, answer[0].OooO0O0);
    }
}
