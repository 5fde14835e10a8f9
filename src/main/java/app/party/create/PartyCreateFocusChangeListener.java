/*
 * Focus listener that creates a SoftInputHelper for the fragment's activity the first time a view
 * gains focus, then sets fragment.isEdited so later focus changes do nothing.
 */
package app.party.create;

import android.view.View;

import app.im.avatar.SoftInputHelper;

import kotlin.jvm.internal.Intrinsics;

public final class PartyCreateFocusChangeListener implements View.OnFocusChangeListener {
	public final PartyCreateFragment $fragment;

	@Override
	public final void onFocusChange(View v, boolean hasFocus) {
		PartyCreateFragment fragment = this.$fragment;
		PartyCreateFragment.Companion companion = PartyCreateFragment.Companion;
		Intrinsics.checkNotNullParameter(fragment, "this$0");
		// Losing focus never acts, and if another listener shares this fragment, the shared
		// isEdited flag means only the first focus among them does.
		if (hasFocus && !fragment.isEdited) {
			new SoftInputHelper(fragment.getActivity());
			fragment.isEdited = true;
		}

	}

	public PartyCreateFocusChangeListener(PartyCreateFragment fragment) {
		this.$fragment = fragment;
	}
}
