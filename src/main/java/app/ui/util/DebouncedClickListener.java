/*
 * A click listener that ignores further clicks for a set time after each accepted one. onClick
 * turns clickEnabled off, schedules resetRunnable on the shared main-thread handler, and then
 * calls the subclass's onClicked; clicks that arrive while the flag is off are dropped.
 */
package app.ui.util;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

public abstract class DebouncedClickListener implements View.OnClickListener {
    // 使用 Handler 来延时执行的任务
    public static final Handler handler = new Handler(Looper.getMainLooper());
    // 控制是否允许点击的标志
    public boolean clickEnabled = true;

    /**
     * Lock time in milliseconds, read each time a click is accepted, so a change applies only to
     * later clicks.
     */
    public long delayMillis = 500L;

    // 抽象方法，让实现者定义点击事件
    public abstract void onClicked(View view);

    @Override
    public final void onClick(View view) {
        if (!clickEnabled) {
            return;  // 如果点击被禁用，直接返回
        }

        clickEnabled = false;  // 禁用点击

        // 延时后重新启用点击
        handler.postDelayed(resetRunnable, delayMillis);

        // 调用具体点击逻辑
        onClicked(view);
    }

    // 用于重置 clickEnabled 的 Runnable
    public final Runnable resetRunnable = new Runnable() {
        @Override
        public void run() {
            clickEnabled = true;  // 恢复点击事件的处理
        }
    };
}
