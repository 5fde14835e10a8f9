/*
 * Sets up the status bar for an activity from a Config: a transparent or translucent system bar, a
 * fake bar view stacked above the content, and light or dark icons chosen from the color resource.
 * setupStatusBar must run first, because it creates the fake bar that wrapWithStatusBar inserts
 * into a vertical LinearLayout. applyWindowInsets then finds the wrapper by
 * R.id.content_view_wrapper and installs StatusBarInsetsListener on it. A window callback hides
 * the fake bar while the window is fullscreen, and the status bar height and vendor probe results
 * are cached in DeviceUtils statics.
 */
package app.statusbar;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.bytedance.android.pi.R;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.view.ViewCompat;

import net.DeviceUtils;
import net.ViewUtils;

/**
 * 这里对状态栏进行处理：沉浸式状态栏、假状态栏 view 以及状态栏图标的深浅色。
 */
public class StatusBarTint {

    /**
     * True when the app's default night mode is MODE_NIGHT_YES at the moment this object is built;
     * night-mode changes made later are not seen.
     */
    public boolean isLandscape = AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES;
    public Activity activity;
    public int colorRes;
    public boolean useCustomColor;
    public int customColor;
    public boolean showFakeBar;
    public boolean darkIcons;
    public boolean translucent;
    public boolean enabled;
    public View fakeStatusBar;
    /**
     * Process-wide flag set by any instance whose Config has globalTranslucent; nothing here
     * resets it.
     */
    public static boolean translucentStatusBar;

    public static class Config {
        public int colorRes;
        public boolean showFakeBar;
        public boolean enabled;
        public boolean darkIcons;
        public boolean translucent;
        public boolean globalTranslucent;

        /**
         * From API 23 the defaults are the new white color with dark icons; below API 23 they are
         * the older white color with light icons.
         */
        public Config() {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                this.colorRes = R.color.new_status_bar_color_white;
                this.darkIcons = true;
            } else {
                this.colorRes = R.color.status_bar_color_white;
                this.darkIcons = false;
            }

            this.showFakeBar = true;
            this.translucent = true;
            this.globalTranslucent = true;
            this.enabled = true;
        }
    }

    public StatusBarTint(Activity activity, Config Config) {
        this.activity = activity;
        this.colorRes = Config.colorRes;
        this.useCustomColor = false;
        this.customColor = 0;
        this.showFakeBar = Config.showFakeBar;
        this.darkIcons = Config.darkIcons;
        this.translucent = Config.translucent;
        this.enabled = Config.enabled;

        // 设置此次透明
        if (Config.globalTranslucent) {
            if (!translucentStatusBar) {
                translucentStatusBar = true;
            }

        }
    }

    public void setupStatusBar() {
        // Any Throwable stops setup silently where it occurs, which can leave fakeStatusBar null
        // and the window callback not installed.
        try {
            // Android 6 = 23
            // Android 7 = 24
            // Android 8 = 26
            if (!this.isEnabled()) {
                // When disabled, the fake bar is never created, so wrapWithStatusBar returns the
                // content unchanged.
                this.activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                return;
            }
            // Every device on API 23 or higher takes this branch, where the window draws the bar
            // background and content is laid out beneath a transparent bar; older devices get
            // FLAG_TRANSLUCENT_STATUS instead.
            if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) || (DeviceUtils.isHuawei() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) || Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                this.activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                this.activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                this.activity.getWindow().setStatusBarColor(Color.TRANSPARENT);

            } else {
                this.activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }

            this.fakeStatusBar = new View(this.activity);
            this.fakeStatusBar.setId(R.id.fake_status_bar);
            // The bar is created even when hidden, because the fullscreen callback below uses
            // fakeStatusBar without a null check.
            if (!this.showFakeBar) {
                this.fakeStatusBar.setVisibility(View.GONE);
            }

            // The self-assignments leave the fields as they were. The real effect is choosing
            // icons through updateStatusBarColor and painting the fake bar with the custom color
            // or the resolved colorRes.
            if (this.useCustomColor) {
                int color = this.customColor;
                if (this.isEnabled()) {
                    this.customColor = color;
                    this.useCustomColor = true;
                    updateStatusBarColor();

                    if (fakeStatusBar != null) {
                        fakeStatusBar.setBackgroundColor(color);
                    }
                }
            } else {
                int colorRes = this.colorRes;
                if (this.isEnabled()) {
                    this.colorRes = colorRes;
                    updateStatusBarColor();

                    if (fakeStatusBar != null && activity.getBaseContext() != null) {
                        fakeStatusBar.setBackgroundColor(activity.getBaseContext().getResources().getColor(colorRes));
                    }
                }
            }

            // updateStatusBarColor acts only when translucent is set, so in this case the
            // configured darkIcons decides the icons.
            if (!this.translucent) {
                this.setDarkIcons(this.darkIcons);
            }

            // The existing window callback is wrapped rather than replaced, so all other window
            // events still reach it.
            this.activity.getWindow().setCallback(new StatusBarWindowCallback(this.activity.getWindow().getCallback(), new StatusBarWindowCallback.Listener() {
                @Override
                public void onWindowAttributesChanged(WindowManager.LayoutParams attrs) {
                    // 全屏时隐藏假状态栏，退出全屏时恢复
                    boolean isFullscreen = (attrs.flags & 1024) != 0;
                    if (isFullscreen) {
                        if (fakeStatusBar.getVisibility() != View.GONE) {
                            fakeStatusBar.setVisibility(View.GONE);
                        }
                    } else {
                        if (showFakeBar && fakeStatusBar.getVisibility() != View.VISIBLE) {
                            fakeStatusBar.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }));
        } catch (Throwable ignore) {
        }

    }

    public void ensureViewId(View view) {
        // -1 is View.NO_ID. A view that already has an id keeps it, and applyWindowInsets then
        // will not find that view by R.id.content_view_wrapper.
        if (view != null && view.getId() == -1) {
            view.setId(R.id.content_view_wrapper);
        }
    }

    public View wrapWithStatusBar(View contentView) {
        if (this.fakeStatusBar != null) {
            LinearLayout realContentViewWrapper = new LinearLayout(this.activity);
            realContentViewWrapper.setOrientation(LinearLayout.VERTICAL);
            // Detaching first lets the same bar be inserted again on a later call, since addView
            // rejects a child that already has a parent.
            ViewParent parent = this.fakeStatusBar.getParent();
            if (parent != null && parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(this.fakeStatusBar);
            }

            Context context = this.activity;
            int statusBarHeight = DeviceUtils.statusBarHeight;
            // The height comes from the cached value, then the platform status_bar_height
            // dimension, then 25dp through ViewUtils.dpToPx, and the result is stored back in
            // DeviceUtils.statusBarHeight.
            if (statusBarHeight <= 0) {
                statusBarHeight = 0;
                int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
                if (resourceId > 0) {
                    statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
                }
                if (statusBarHeight == 0) {
                    statusBarHeight = (int) ViewUtils.dpToPx(context, 25.0F);
                }
                DeviceUtils.statusBarHeight = statusBarHeight;
            }

            // The bar gets a fixed height, and the content fills the rest of the column.
            realContentViewWrapper.addView(this.fakeStatusBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight));
            realContentViewWrapper.addView(contentView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return realContentViewWrapper;
        } else {
            return contentView;
        }
    }

    public void applyWindowInsets() {
        if (this.isEnabled()) {
            // 1024 is the value of FLAG_FULLSCREEN. This method only hides the fake bar and never
            // shows it again.
            boolean isFullscreen = (this.activity.getWindow().getAttributes().flags & 1024) != 0;
            if (isFullscreen && this.fakeStatusBar != null && this.fakeStatusBar.getVisibility() != View.GONE) {
                this.fakeStatusBar.setVisibility(View.GONE);
            }

            View contentViewWrapper = this.activity.findViewById(R.id.content_view_wrapper);
            if (contentViewWrapper != null) {
                // The listener is installed only if some view carries the wrapper id, for example
                // one set by ensureViewId.
                ViewCompat.setOnApplyWindowInsetsListener(contentViewWrapper, new StatusBarInsetsListener(this));
                contentViewWrapper.setFitsSystemWindows(true);
            }

        }
    }

    public final boolean isEnabled() {
        return this.enabled;
    }

    public final void updateStatusBarColor() {
        // Only the colors listed in the switch change the icons; any other colorRes leaves the
        // current icon mode as it is.
        if (this.translucent) {
            // Night mode always uses light icons whatever the color.
            if (this.isLandscape) {
                this.setDarkIcons(false);
            } else {
                switch (this.colorRes) {
                    case R.color.status_bar_color_black:
                    case R.color.status_bar_color_gallery:
                    case R.color.status_bar_color_red:
                    case R.color.status_bar_color_white:
                    case R.color.status_bar_color_transparent:
                        this.setDarkIcons(false);
                        break;
                    case R.color.new_status_bar_color_white:
                        this.setDarkIcons(true);
                }
            }
        }

    }

    public void setDarkIcons(boolean darkIcons) {
        setStatusBarDarkMode(activity.getWindow(), darkIcons);
    }

    /**
     * Nothing happens below API 23. The light-status-bar flag gives dark icons when set and is
     * cleared for light icons.
     */
    public static void setStatusBarDarkMode(Window window, boolean darkIcons) {
        String methodName;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = window.getDecorView();
            int ui = decor.getSystemUiVisibility();
            if (darkIcons) {
                ui |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                ui &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }

            decor.setSystemUiVisibility(ui);

            Class<?> miuiLayOutParams;
            // The class probe runs once per process: foldChecked marks it done, and huaweiChecked
            // records whether the class loaded.
            if (!DeviceUtils.foldChecked) {
                try {
                    Class.forName("miui.os.Build");
                    DeviceUtils.huaweiChecked = true;
                } catch (Exception ignored) {
                }
                DeviceUtils.foldChecked = true;
            }

            // darkModeFlag is passed as the second argument every time and as the first argument
            // only for dark icons; any reflection failure is ignored, which leaves only the
            // standard flag in effect.
            if (DeviceUtils.huaweiChecked) {
                try {
                    Class<?> clazz = window.getClass();
                    miuiLayOutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                    Field field = miuiLayOutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                    int darkModeFlag = field.getInt(miuiLayOutParams);
                    methodName = "setExtraFlags";
                    Method magicMethod = clazz.getMethod(methodName, Integer.TYPE, Integer.TYPE);
                    magicMethod.invoke(window, darkIcons ? darkModeFlag : 0, darkModeFlag);
                } catch (Throwable e) {
                }
            }

        }
    }
}
