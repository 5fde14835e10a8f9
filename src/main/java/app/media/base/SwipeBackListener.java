package app.media.base;

import com.bytedance.mediachooser.baseui.SwipeBackLayout;

/**
 *  SwipeBack 回调
 */
public class SwipeBackListener implements SwipeBackLayout.SwipeListener {
}
