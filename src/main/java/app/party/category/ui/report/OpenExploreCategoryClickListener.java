/*
 * Opens the explore-category page when clicked. It builds a route from the view holder's context
 * to a bratedor scheme URL for activity_explore_category, tagged activity_category_button, and
 * opens it with the route's own navigator.
 */
package app.party.category.ui.report;

import android.content.Context;
import android.view.View;

import app.router.route.Route;
import app.router.route.Router;
import app.router.route.RouteOpener;
import kotlin.jvm.internal.Intrinsics;

public final class OpenExploreCategoryClickListener implements View.OnClickListener {
    public final CategorySortViewHolder viewHolder;

    public OpenExploreCategoryClickListener(CategorySortViewHolder categorySortViewHolder) {
        this.viewHolder = categorySortViewHolder;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        CategorySortViewHolder this$0 = this.viewHolder;
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        // Only the holder's context is used, and a null context from getMContext throws at the
        // next check before any routing happens.
        Context context = this$0.getMContext();
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter("activity_explore_category", "pageName");
        Route route = Router.INSTANCE.buildRoute(context, Intrinsics.stringPlus("bratedor://", "activity_explore_category"),
                "activity_category_button");
        RouteOpener.open(null, route.getNavigator(), route);
    }
}
