/*
 * Tells a normal token apart from a guide token in ShareHandler events.
 */
package j.g.x0.a.b.a.model;

public enum TokenType {
    TOKEN_NORMAL, TOKEN_GUIDE,
}
