/*
 * Click kinds of close, detail and user detail, passed to ActivityHandler.onAction.
 */
package j.g.x0.a.b.a.model;

public enum ClickType {
    CLICK_TYPE_CLOSE,
    CLICK_TYPE_DETAIL,
    CLICK_TYPE_USER_DETAIL,
}
