/*
 * Click listener that hides the apply-friend bar by passing the binding's root layout and a fixed
 * distance, captured at construction, to the scheme handler.
 */
package app.scheme.handler;

import android.view.View;
import android.widget.LinearLayout;

import app.home.binding.HomeInfoBinding;

import kotlin.jvm.internal.Intrinsics;

public final class HideApplyFriendBarClickListener implements View.OnClickListener {
	public final BaseSchemeHandler handler;
	public final HomeInfoBinding $binding;
	public final float $distance;

	@Override
	public final void onClick(View it) {
		Intrinsics.checkNotNullParameter(this.handler, "this$0");
		Intrinsics.checkNotNullParameter(this.$binding, "$binding");
		BaseSchemeHandler schemeHandler = this.handler;
		LinearLayout root = this.$binding.getRootLayout();
		Intrinsics.checkNotNullExpressionValue(root, "binding.root");
		// The root is fetched at click time, and the stored distance is passed unchanged.
		schemeHandler.hideApplyFriendBar(root, this.$distance);
	}

	public HideApplyFriendBarClickListener(BaseSchemeHandler handler, HomeInfoBinding binding, float distance) {
		this.handler = handler;
		this.$binding = binding;
		this.$distance = distance;
	}
}
