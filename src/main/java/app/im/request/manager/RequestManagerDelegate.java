package app.im.request.manager;

import app.im.request.LazyRequestManager;

/**
 * Creator of a LazyRequestManager's real manager (LazyRequestManager.ensureDelegate builds the
 * core parallel manager on its behalf).
 */
public final class RequestManagerDelegate implements LazyRequestManager.LazyInitListener {
}
