package app.im.model;

import app.im.proto.request.NewMessageNotify;

/**
 * Sees each per-user new-message notify before it is saved; returning true stops the notify (it is
 * neither saved nor dispatched).
 */
public interface MessageInterceptor {

    boolean intercept(int inboxType, NewMessageNotify notify);
}
