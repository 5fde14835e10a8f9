/*
 * Click handler that builds a route for the bratedor search page from a
 * SimpleCategoryPartyHolder's context and opens it.
 */
package app.party.holder;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import app.router.route.Route;
import app.router.route.RouteOpener;
import app.router.route.Router;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

/**
 * Opens the "search" page route, letting SearchPageArgs add this holder's extras first.
 */
public final class PartySearchClickListener implements View.OnClickListener {
    public final SimpleCategoryPartyHolder host;

    public PartySearchClickListener(SimpleCategoryPartyHolder host) {
        this.host = host;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        SimpleCategoryPartyHolder holder = this.host;
        Intrinsics.checkNotNullParameter(holder, "this$0");
        Context context = holder.context;
        // SearchPageArgs writes into the route's own extras bundle before the route opens, so
        // whatever it adds travels with the route.
        Function1<Bundle, Unit> fillExtras = new SearchPageArgs(holder);
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter("search", "pageName");
        Route route = Router.buildRoute(context, Intrinsics.stringPlus("bratedor://", "search"), "");
        fillExtras.invoke(route.getExtras());
        RouteOpener.open(null, route.getNavigator(), route);
    }
}
