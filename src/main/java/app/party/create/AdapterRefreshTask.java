/*
 * Runnable that refreshes the adapter of a recycler view held in a Kotlin ObjectRef.
 */
package app.party.create;

import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.android.pi.party.LaunchPartyStartActivity;

import ui.party.embedded.ChildRecyclerView;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

public final class AdapterRefreshTask implements Runnable {
	public final Ref.ObjectRef<ChildRecyclerView> childRecyclerView;

	@Override
	public final void run() {
		Ref.ObjectRef<ChildRecyclerView> childRecyclerViewRef = this.childRecyclerView;
		int defaultMode = LaunchPartyStartActivity.DEFAULT_INDEX;
		Intrinsics.checkNotNullParameter(childRecyclerViewRef, "$childRecyclerView");
		// The ref is read at run time, so a view assigned after construction is used, and a null
		// view or adapter makes the run do nothing.
		ChildRecyclerView recyclerView = childRecyclerViewRef.element;
		if (recyclerView != null) {
			RecyclerView.Adapter<?> adapter = recyclerView.getAdapter();
			if (adapter != null) {
				// Tells the adapter's observers that the whole data set changed.
				adapter.notifyDataSetChanged();
			}
		}

	}

	public AdapterRefreshTask(Ref.ObjectRef<ChildRecyclerView> childRecyclerView) {
		this.childRecyclerView = childRecyclerView;
	}
}
