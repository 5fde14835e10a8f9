/*
 * Click handler on a search result view holder that opens a confirm page for launching a party
 * with the holder's key as title. It fills a LaunchPartyInfo with that key, source 1 and a
 * one-entry attribute map, then builds a route from the holder's context. LaunchPartyArgsWriter
 * puts the info into the route's extras before the route is opened.
 */
package j.g.a.g.b0.launchconfirm;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.bytedance.android.pi.party.bean.launchParty.LaunchPartyInfo;

import app.router.route.Route;
import app.router.route.RouteOpener;
import app.router.route.Router;
import app.util.CommonUtils;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class LaunchConfirmListener implements View.OnClickListener {
    public final String key;
    public final SearchResultViewHolder holder;

    public LaunchConfirmListener(String str, SearchResultViewHolder searchResultViewHolder) {
        this.key = str;
        this.holder = searchResultViewHolder;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        String str = this.key;
        SearchResultViewHolder searchResultViewHolder = this.holder;
        // A fresh info object and attribute map are built on every click, so nothing from an
        // earlier click carries over.
        LaunchPartyInfo<String, Integer> launchPartyInfo = new LaunchPartyInfo<>();
        Map<String, Integer> linkedHashMap = new LinkedHashMap<>();
        // The map holds the single entry title_select_from_key mapped to -3.
        linkedHashMap.put("title_select_from_key", -3);
        launchPartyInfo.setTitle(str);
        launchPartyInfo.setSource(1);
        launchPartyInfo.setAttr(linkedHashMap);
        // The context comes from the holder at click time and is what the route is built with.
        Context context = searchResultViewHolder.getContext();
        Function1<Bundle, Unit> function1 = new LaunchPartyArgsWriter(launchPartyInfo);
        // Opens the party creation confirm page with the searched key as title
        Route newRoute = Router.buildRoute(context, Intrinsics.stringPlus("bratedor://", "activity_create_confirm"), "");
        // The writer receives the route's extras bundle before open is called, so the opened route
        // carries the info.
        function1.invoke(newRoute.getExtras());
        // open receives null as its first argument, together with the route's own navigator and
        // the route.
        RouteOpener.open(null, newRoute.getNavigator(), newRoute);
    }
}
