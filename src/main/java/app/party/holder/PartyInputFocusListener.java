/*
 * Focus listener that forwards every focus gain or loss to the SearchInputHolder's
 * onInputFocusChanged, without looking at which view sent it.
 */
package app.party.holder;

import android.view.View;

import kotlin.jvm.internal.Intrinsics;

public final class PartyInputFocusListener implements View.OnFocusChangeListener {
    public final SearchInputHolder host;

    public PartyInputFocusListener(SearchInputHolder host) {
        this.host = host;
    }

    @Override // android.view.View.OnFocusChangeListener
    public final void onFocusChange(View view, boolean hasFocus) {
        SearchInputHolder holder = this.host;
        Intrinsics.checkNotNullParameter(holder, "this$0");
        holder.onInputFocusChanged(hasFocus);
    }
}
