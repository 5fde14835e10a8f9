package app.party.create;

import app.ui.base.BaseFragment;

import kotlin.jvm.internal.Intrinsics;

/**
 * Runnable that ends the fragment's loading state through stopLoading; a null fragment reference
 * throws at the not-null check instead.
 */
public final class PartyCreateStopLoadingTask implements Runnable {
	public final PartyCreateFragment $fragment;

	@Override
	public final void run() {
		BaseFragment fragment = this.$fragment;
		PartyCreateFragment.Companion companion = PartyCreateFragment.Companion;
		Intrinsics.checkNotNullParameter(fragment, "this$0");
		fragment.stopLoading();
	}

	public PartyCreateStopLoadingTask(PartyCreateFragment fragment) {
		this.$fragment = fragment;
	}
}
