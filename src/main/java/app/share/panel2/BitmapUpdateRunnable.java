/*
 * Runnable that puts a bitmap into the icon view of one platform row, with holder and bitmap fixed
 * at construction so the update can be posted and applied later.
 */
package app.share.panel2;

import android.graphics.Bitmap;

import app.ui.share.binding.IconTextBinding;
import app.viewholder.ParentBindingHolder;

public final class BitmapUpdateRunnable implements Runnable {
    public final PlatformAdapter.PlatformItemViewHolder holder;
    public final Bitmap bitmap;

    public BitmapUpdateRunnable(PlatformAdapter.PlatformItemViewHolder platformItemViewHolder, Bitmap bitmap) {
        this.holder = platformItemViewHolder;
        this.bitmap = bitmap;
    }

    @Override // java.lang.Runnable
    public final void run() {
        ParentBindingHolder bindingHolder = this.holder;
        // The holder's binding must be an IconTextBinding, or the cast on the next line throws
        // ClassCastException.
        Bitmap bitmap = this.bitmap;
        ((IconTextBinding) bindingHolder.getBinding()).iconView.setImageBitmap(bitmap);
    }
}
