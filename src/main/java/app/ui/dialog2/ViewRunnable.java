/*
 * When run, opens the soft keyboard for the input field of the binding it was built with.
 */
package app.ui.dialog2;

import app.hybrid.monitor.util.CommonUtils;
import app.ui.layout.PiInputBinding;
import kotlin.jvm.internal.Intrinsics;

public final class ViewRunnable implements Runnable {
    public final PiInputBinding binding;

    public ViewRunnable(PiInputBinding piInputBinding) {
        this.binding = piInputBinding;
    }

    @Override
    public final void run() {
        PiInputBinding binding = this.binding;
        // Fails fast with an exception if the binding is null, before the keyboard call.
        Intrinsics.checkNotNullParameter(binding, "$this_with");
        CommonUtils.showKeyboard(binding.inputField);
    }
}
