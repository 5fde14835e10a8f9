package app.party.create;

import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.android.pi.party.LaunchPartyStartActivity;

import ui.party.embedded.ChildRecyclerView;

import l.x.c.j_2;
import l.x.c.v;

/**
 * Refreshes the whole adapter of the child recycler view held in the shared reference.
 */
public final class AdapterRefreshTask implements Runnable {
	public final v childRecyclerView;

	@Override
	public final void run() {
		v childRecyclerViewRef = this.childRecyclerView;
		int defaultMode = LaunchPartyStartActivity.DEFAULT_MODE;
		j_2.OooO0o0(childRecyclerViewRef, "$childRecyclerView");
		ChildRecyclerView recyclerView = (ChildRecyclerView)childRecyclerViewRef.element;
		// The reference may still be empty, or the view may have no adapter yet. In either case
		// nothing happens.
		if (recyclerView != null) {
			RecyclerView.e_2 adapter = recyclerView.getAdapter();
			if (adapter != null) {
				// Tells the adapter's observers that the whole data set changed.
				adapter.OooO0oO.OooO0O0();
			}
		}

	}

	public AdapterRefreshTask(v childRecyclerView) {
		this.childRecyclerView = childRecyclerView;
	}
}
