/*
 * Receives the image list from a LiveData-style source and refreshes the media adapter with a
 * mutable copy of it.
 */
package gallery.picker;

import androidx.lifecycle.Observer;

import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public final class ImagesObserver implements Observer<List> {

    public final void onChanged(List images) {
        Intrinsics.checkNotNullParameter(adapter, "$adapter");
        // A null list fails here with an exception, so the source must emit non-null lists.
        Intrinsics.checkNotNullExpressionValue(images, "it");
        // The adapter gets its own mutable copy, so later changes it makes to the list do not
        // reach the observed list.
        adapter.setMediaList(CollectionsKt.toMutableList(images));
        // The whole list is rebound, since there is no diff between the old and new image sets.
        adapter.notifyDataSetChanged();
    }

    public ImagesObserver(MediaAdapter adapter) {
        this.adapter = adapter;
    }

    public final MediaAdapter adapter;
}
