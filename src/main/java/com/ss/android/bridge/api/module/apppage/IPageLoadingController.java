package com.ss.android.bridge.api.module.apppage;

/**
 * The loading state of a page, shown and hidden for its bridge calls.
 */
public interface IPageLoadingController {
    void showPageLoading();

    void hidePageLoading(boolean animated);
}
