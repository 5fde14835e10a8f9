package app.common.mediachooser.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

/** The chooser's tab pager adapter: one fragment a page; currentFragment is the primary page's. */
public abstract class AppContext extends FragmentPagerAdapter {
    public Fragment currentFragment;

    public AppContext(FragmentManager fragmentManager) {
        super(fragmentManager);
    }
}
