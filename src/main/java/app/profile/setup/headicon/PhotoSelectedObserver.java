/*
 * Handles the photo returned by a picker, and a null Uri is ignored. Otherwise, the preset
 * background item that was selected is deselected and redrawn, and the photo Uri is stored as
 * pending. The preset index is then set to -1, and the fragment is told about the photo.
 */
package app.profile.setup.headicon;

import android.net.Uri;

import androidx.activity.result.ActivityResultCallback;
import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Intrinsics;

public final class PhotoSelectedObserver implements ActivityResultCallback<Uri> {
    public final CreateHeadIconFragment host;

    public PhotoSelectedObserver(CreateHeadIconFragment createHeadIconFragment) {
        this.host = createHeadIconFragment;
    }

    @Override
    public final void onActivityResult(Uri uri) {
        CreateHeadIconFragment createHeadIconFragment = this.host;
        Intrinsics.checkNotNullParameter(createHeadIconFragment, "this$0");
        if (uri != null) {
            CreateHeadIconPresenter presenter = createHeadIconFragment.presenter;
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
            int selected = presenter.getBgColorIndex();
            // An index of -1 means no preset is selected, and that is also the value written
            // below. A second photo pick in a row therefore skips this block.
            if (selected >= 0) {
                presenter.getGestureItems().get(selected).setSelected(false);
                // The index still holds the old position here, because it is reset to -1 only
                // afterwards. Swapping those steps would notify position -1 instead of the
                // deselected item.
                adapter.notifyItemChanged(presenter.getBgColorIndex());
            }
            presenter.setPendingBgUri(uri);
            presenter.setBgColorIndex(-1);
            createHeadIconFragment.onPhotoSelected(uri);
        }
    }
}
