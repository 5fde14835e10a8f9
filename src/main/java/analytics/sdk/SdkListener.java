/*
 * Callback receiving the install library's header events and a separate ready signal.
 */
package analytics.sdk;

import sytetia.HeaderEvent;

public interface SdkListener {

    void onHeaderUpdate(HeaderEvent event );
    void onReady();
}
