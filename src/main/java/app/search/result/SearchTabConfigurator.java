package app.search.result;

import com.google.android.material.tabs.TabLayout;

/**
 * Sets each tab's label from the fragment's type list.
 */
public final class SearchTabConfigurator implements j.i.a.b.x.d.b {
    public final SearchResultParentFragment fragment;

    public SearchTabConfigurator(SearchResultParentFragment searchResultParentFragment) {
        this.fragment = searchResultParentFragment;
    }

    @Override // j.i.a.b.x.d.b
    public final void OooO00o(TabLayout.Tab tab, int position) {
        SearchResultParentFragment searchResultParentFragment = this.fragment;
        // position must be a valid index into getTypeList().
        tab.OooO0O0(searchResultParentFragment.getTypeList().get(position));
    }
}
