/*
 * Declares a callback that receives string messages and then a finish notification.
 */
package app.player.stats;

public interface SessionCallback {

    void onMessage(String msg);

    void onFinish();
}
