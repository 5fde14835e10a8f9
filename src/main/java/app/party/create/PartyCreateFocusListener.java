/*
 * Focus listener that, on the first focus gain, builds a SoftInputHelper for the fragment's
 * activity and sets fragment.isEdited; once the flag is set, every later focus event is ignored.
 */
package app.party.create;

import android.view.View;

import app.im.avatar.SoftInputHelper;

import kotlin.jvm.internal.Intrinsics;

public final class PartyCreateFocusListener implements View.OnFocusChangeListener {
	public final PartyCreateFragment $fragment;

	@Override
	public final void onFocusChange(View vv, boolean hasFocus) {
		PartyCreateFragment fragment = this.$fragment;
		PartyCreateFragment.Companion companion = PartyCreateFragment.Companion;
		Intrinsics.checkNotNullParameter(fragment, "this$0");
		if (hasFocus && !fragment.isEdited) {
			new SoftInputHelper(fragment.getActivity());
			fragment.isEdited = true;
		}

	}

	public PartyCreateFocusListener(PartyCreateFragment fragment) {
		this.$fragment = fragment;
	}
}
