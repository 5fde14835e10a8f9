/*
 * Binding for the common_recycler_view_footer layout, whose root FrameLayout serves as both
 * rootView and footerLayout. inflate creates the layout without a parent, checks that the
 * load_more text exists and wraps the result.
 */
package app.ui.layout;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bytedance.android.pi.R;

import androidx.viewbinding.ViewBinding;

public final class FooterLayoutBinding implements ViewBinding {

    @NonNull public final FrameLayout rootView;

    @NonNull public final FrameLayout footerLayout;

    public FooterLayoutBinding(
        @NonNull FrameLayout rootView,
        @NonNull TextView loadMore,
        @NonNull FrameLayout footerLayout) {

        this.rootView = rootView;

        this.footerLayout = footerLayout;
    }

    @Override
    @NonNull public View getRoot() {
        return rootView;
    }

    @NonNull
    public static FooterLayoutBinding inflate(@NonNull final LayoutInflater inflater) {
        // With a null parent, layout params declared on the layout's root element are not applied
        // until the caller adds the view to a parent.
        final View root = inflater.inflate(R.layout.common_recycler_view_footer, null, false);
        TextView loadMore = root.findViewById(R.id.load_more);
        if (loadMore == null) {
            throw new NullPointerException("Missing required view with ID: "
                .concat(root.getResources().getResourceName(R.id.load_more)));
        }

        // The root doubles as the footer layout, so both fields point at the same view; the cast
        // throws if the layout's root is not a FrameLayout.
        FrameLayout footerLayout = (FrameLayout) root;
        return new FooterLayoutBinding((FrameLayout) root, loadMore, footerLayout);
    }
}
