/*
 * Forwards a click on one category row to the adapter's category listener. It passes the row's
 * Category and the position captured when this listener was built.
 */
package app.discovery.adapter;

import android.view.View;

import com.bytedance.android.pi.party.bean.Category;

import kotlin.jvm.internal.Intrinsics;

public final class CategoryItemClickListener implements View.OnClickListener {
    public final CategoryAdapter adapter;
    public final Category item;
    /**
     * The position is fixed at construction, so a row that moves without being rebound still
     * reports the index it had at bind time.
     */
    public final int position;

    public CategoryItemClickListener(CategoryAdapter categoryAdapter, Category category, int i) {
        this.adapter = categoryAdapter;
        this.item = category;
        this.position = i;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        CategoryAdapter this$0 = this.adapter;
        Category item = this.item;
        int i = this.position;
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Intrinsics.checkNotNullParameter(item, "$item");
        // The listener is read at click time rather than at construction, so a listener set on the
        // adapter later still receives clicks; with none set the click is dropped.
        CategoryAdapter.OnCategoryClickListener onCategoryClickListener = this$0.getListener();
        if (onCategoryClickListener != null) {
            Intrinsics.checkNotNull(onCategoryClickListener);
            onCategoryClickListener.onCategoryClick(item, i);
        }
    }
}
