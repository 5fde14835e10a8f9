/*
 * When run, saves a fetched category list to the discovery feed-sort cache. The list is wrapped in
 * a CategoryListHolder and written under the fixed key key.cache.discovery.feedSort.
 */
package app.discovery.main;

import com.bytedance.android.pi.party.bean.CategoryList;

import app.party.bean.CategoryListHolder;
import app.party.cache.FeedSortCache;
import app.party.cache.PartyCache;
import kotlin.jvm.internal.Intrinsics;

import java.util.Collection;

public final class CacheCategoryListTask implements Runnable {
    public final CategoryList data;

    public CacheCategoryListTask(CategoryList categoryList) {
        this.data = categoryList;
    }

    @Override // java.lang.Runnable
    public final void run() {
        CategoryList data = this.data;
        Intrinsics.checkNotNullParameter(data, "$data");
        Collection<?> categoryList = data.getCategoryList();
        boolean z = false;
        // A null list and an empty list both set z, so an empty response never overwrites a list
        // that was cached earlier.
        if (categoryList == null || categoryList.isEmpty()) {
            z = true;
        }
        if (!z) {
            CategoryListHolder categoryListHolder = new CategoryListHolder();
            categoryListHolder.setCategoryListBean(data);
            PartyCache partyCache = PartyCache.INSTANCE;
            Intrinsics.checkNotNullParameter(categoryListHolder, "categoryBean");
            // A new FeedSortCache is created for each save, and any code that loads this list back
            // must use the same key string.
            new FeedSortCache<>().save(categoryListHolder, "key.cache.discovery.feedSort");
        }
    }
}
