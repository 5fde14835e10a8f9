/*
 * Wraps one call to the owner's showToastView with a fixed view, text and id, so the call can run
 * later on whatever thread executes this Runnable.
 */
package app.push.notification;

import android.view.View;

public class TextUpdateTask implements Runnable {
    public final PushNotification owner;
    public final View targetView;
    public final String text;
    public final int id;

    public TextUpdateTask(PushNotification owner, View view, String text, int id) {
        this.owner = owner;
        this.targetView = view;
        this.text = text;
        this.id = id;
    }

    @Override
    public void run() {
        this.owner.showToastView(this.targetView, this.text, this.id);
    }
}
