/*
 * One shared PushChannel with no behaviour of its own, reached through INSTANCE.
 */
package app.push;

import app.push.bridge.PushChannel;

public final class NoOpConfig implements PushChannel {

    public static final NoOpConfig INSTANCE = new NoOpConfig();
}
