package app.share.ui.click;

import android.content.Context;

import net.ViewUtils;

/**
 * 弹出toast
 */
final public class ShowToastTask implements Runnable {
    public final Context context;
    public final String message;
    public final int code;
    public final int level;
    public final int duration;

    /**
     * Holds the arguments for ViewUtils.showToast so it runs wherever this Runnable is posted.
     * Note that code comes before message, unlike the field order.
     */
    public ShowToastTask(Context context, int code, String message, int level, int duration) {
        this.context = context;
        this.code = code;
        this.message = message;
        this.level = level;
        this.duration = duration;
    }

    @Override
    public void run() {
        ViewUtils.showToast(context, code, message, level, duration);
    }
}
