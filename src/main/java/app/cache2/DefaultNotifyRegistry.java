/*
 * Registry preset with one shared Notifier instance that has no members, so callers construct it
 * without passing a notifier.
 */
package app.cache2;

public class DefaultNotifyRegistry extends NotifyRegistry<NotifyCallback.Callback2, NotifyCallback, Void> {

    public static final Notifier<NotifyCallback.Callback2, NotifyCallback, Void> NOTIFIER
            = new Notifier<NotifyCallback.Callback2, NotifyCallback, Void>() {
    };

    public DefaultNotifyRegistry() {
        super(NOTIFIER);
    }
}
