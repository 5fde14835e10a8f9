package app.profile.setup.headicon;

import android.net.Uri;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Intrinsics;

/**
 * Takes the picked photo Uri; a null Uri changes nothing.
 */
public final class PhotoSelectedObserver implements g.a.g.a {
    public final CreateHeadIconFragment host;

    public PhotoSelectedObserver(CreateHeadIconFragment createHeadIconFragment) {
        this.host = createHeadIconFragment;
    }

    @Override
    public final void OooO00o(Object obj) {
        CreateHeadIconFragment createHeadIconFragment = this.host;
        Uri uri = (Uri) obj;
        Intrinsics.checkNotNullParameter(createHeadIconFragment, "this$0");
        if (uri != null) {
            HeadIconPresenter presenter = createHeadIconFragment.presenter;
            if (presenter == null) {
                Intrinsics.throwUninitializedPropertyAccessException("presenter");
                throw null;
            }
            RecyclerView.Adapter adapter = createHeadIconFragment.adapter;
            if (adapter == null) {
                Intrinsics.throwUninitializedPropertyAccessException("adapter");
                throw null;
            }
            Intrinsics.checkNotNullParameter(adapter, "adapter");
            Intrinsics.checkNotNullParameter(uri, "uri");
            // Clear the previously selected preset option
            int selected = presenter.selectedPosition;
            if (selected >= 0) {
                presenter.options.get(selected).selected = false;
                adapter.notifyItemChanged(presenter.selectedPosition);
            }
            presenter.photoUri = uri;
            // -1 means no preset is chosen, so the photo is now the selection. The check above
            // relies on negative meaning none.
            presenter.selectedPosition = -1;
            createHeadIconFragment.onPhotoSelected(uri);
        }
    }
}
