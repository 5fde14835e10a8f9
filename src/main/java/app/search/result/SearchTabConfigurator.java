/*
 * Sets each tab's text from the search result fragment's type list: the tab at position i gets
 * entry i.
 */
package app.search.result;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

public final class SearchTabConfigurator implements TabLayoutMediator.TabConfigurationStrategy {
    public final SearchResultParentFragment fragment;

    public SearchTabConfigurator(SearchResultParentFragment searchResultParentFragment) {
        this.fragment = searchResultParentFragment;
    }

    @Override
    public final void onConfigureTab(TabLayout.Tab tab, int position) {
        SearchResultParentFragment searchResultParentFragment = this.fragment;
        // getTypeList is read on every call, so each configured position needs an entry; position
        // 2 shows the third entry.
        tab.setText(searchResultParentFragment.getTypeList().get(position));
    }
}
