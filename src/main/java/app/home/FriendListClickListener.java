/*
 * Stateless click handler, shared by every view that uses it, that opens FriendListActivity with
 * the clicked view's context and the fixed argument 1.
 */
package app.home;

import android.content.Context;
import android.view.View;

import com.bytedance.android.pi.main.home.subpage.activity.FriendListActivity;

import kotlin.jvm.internal.Intrinsics;

public final class FriendListClickListener implements View.OnClickListener {
    public static final FriendListClickListener instance = new FriendListClickListener();

    @Override
    public final void onClick(View view) {
        Context context = view.getContext();
        // A view without a context fails fast here, before the activity is opened.
        Intrinsics.checkNotNullExpressionValue(context, "it.context");
        FriendListActivity.open(context, 1);
    }
}
