package app.party.create;

import app.ui.base.BaseFragment;

import l.x.c.j_2;

/**
 * Calls stopLoading on the captured fragment when run.
 */
public final class PartyCreateStopLoadingTask implements Runnable {
	public final PartyCreateFragment $fragment;

	@Override
	public final void run() {
		BaseFragment fragment = this.$fragment;
		PartyCreateFragment.Companion companion = PartyCreateFragment.Companion;
		j_2.OooO0o0(fragment, "this$0");
		fragment.stopLoading();
	}

	public PartyCreateStopLoadingTask(PartyCreateFragment fragment) {
		this.$fragment = fragment;
	}
}
