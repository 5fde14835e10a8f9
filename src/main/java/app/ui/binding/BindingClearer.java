/*
 * Runnable holding one FragmentViewBinding; running it null-checks that object and then sets its
 * binding field to null.
 */
package app.ui.binding;

import com.bytedance.android.pi.ui.viewbinding.FragmentViewBinding;

import kotlin.jvm.internal.Intrinsics;

/**
 * Drops the cached binding of a {@link FragmentViewBinding}.
 */
public final class BindingClearer implements Runnable {

    public final FragmentViewBinding viewBinding;

    public BindingClearer(FragmentViewBinding fragmentViewBinding) {
        this.viewBinding = fragmentViewBinding;
    }

    @Override
    public final void run() {
        FragmentViewBinding fragmentViewBinding = this.viewBinding;
        // Throws before the clear if the constructor got null, so the binding field is only
        // written on a real object.
        Intrinsics.checkNotNullParameter(fragmentViewBinding, "this$0");
        fragmentViewBinding.binding = null;
    }
}
