/*
 * Deferred call that, when run, invokes stopLoading on the login fragment given to its
 * constructor; the fragment is reached through its BaseFragment supertype.
 */
package account.login;

import app.ui.base.BaseFragment;

public final class StopLoadingRunnable implements Runnable {
    public final LoginBaseFragment fragment;

    @Override // java.lang.Runnable
    public final void run() {
        BaseFragment baseFragment = this.fragment;
        baseFragment.stopLoading();
    }

    public StopLoadingRunnable(LoginBaseFragment loginFragment) {
        this.fragment = loginFragment;
    }
}
