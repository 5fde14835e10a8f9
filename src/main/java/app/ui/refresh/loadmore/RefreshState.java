package app.ui.refresh.loadmore;

/**
 * The pull-to-refresh cycle: RESET at rest, PULL while the header is being pulled out,
 * REFRESHING while the listener loads, COMPLETE from refreshComplete until the header is back.
 */
public enum RefreshState {
    RESET,
    PULL,
    REFRESHING,
    COMPLETE
}
