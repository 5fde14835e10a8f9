/*
 * Singleton click listener whose onClick does nothing, so one instance can serve every view it is
 * set on.
 */
package app.scheme.handler;

import android.view.View;

public final class EmptyClickListener implements View.OnClickListener {
	public static final EmptyClickListener  INSTANCE = new EmptyClickListener();

	@Override
	public final void onClick(View it) {
	}
}
