/*
 * Three view events passed with TokenType in ShareHandler.onShare and its variants.
 */
package j.g.x0.a.b.a.model;

public enum ViewAction {
    SHOW, CLICK, DISMISS
}
