/*
 * An item-click listener with the same timed lock. An accepted click clears clickEnabled, posts
 * resetRunnable after delayMillis on the main looper, and passes only the position to
 * onItemClicked. Clicks during the lock are dropped, and parent, view and id are not forwarded.
 */
package app.ui.util;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;


public abstract class DebouncedItemClickListener implements AdapterView.OnItemClickListener {
    // 使用 Handler 来延时执行的任务
    public static Handler handler = new Handler(Looper.getMainLooper());
    // 控制是否允许点击的标志
    public boolean clickEnabled = true;

    public long delayMillis = 500L;

    /**
     * This method is not final, so a subclass that overrides it bypasses the lock.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        if (!clickEnabled) {
            return;  // 如果点击被禁用，直接返回
        }

        clickEnabled = false;  // 禁用点击

        // 延时后重新启用点击
        handler.postDelayed(resetRunnable, delayMillis);

        // 调用具体点击逻辑
        onItemClicked(position);
    }

    // 用于重置 clickEnabled 的 Runnable
    public abstract void onItemClicked(int position);

    public final Runnable resetRunnable = new Runnable() {
        @Override
        public void run() {
            clickEnabled = true;  // 恢复点击事件的处理
        }
    };
}
