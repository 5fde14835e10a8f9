/*
 * Implements ListenerBase with a constructor that takes a HeaderManager and does not keep it.
 */
package app.header;

import sytetia.ListenerBase;

public class HeaderCallbackAdapter implements ListenerBase {

    public HeaderCallbackAdapter(HeaderManager defaultLoader) {
    }
}
