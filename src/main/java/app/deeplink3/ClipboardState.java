/*
 * Mutable flags shared by one clipboard check and the handlers it calls.
 */
package app.deeplink3;

public class ClipboardState {
    public boolean fromClipboard;
    public boolean matched;
    public boolean handled;
}
