/*
 * Builds a banner that shows a notification-style view inside a top-centred Toast. The constructor
 * copies a BannerBuilder's values and wraps the builder's view in an inflated parent layout. It
 * then adjusts system notification views according to the ROM type RomInfo reports, and applies
 * optional text colours, a width and a rounded background. Last, it attaches the click listener
 * and configures the toast. BannerClickListener later reads the context, intent, toast and
 * notification id and calls reportResult, and a main-thread handler cancels the toast on message
 * 1.
 */
package app.push.notification;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.reflect.TraceUtils;
import j.g.j0.imageapi.ImageComponent;
import app.push.bridge.PushMonitor;
import app.device.rom2.RomInfo;
import service.ServiceRegistry;

import com.bytedance.android.pi.R;

import java.lang.reflect.Field;

import org.json.JSONException;
import org.json.JSONObject;

public class BannerNotification {
    public final Context context;
    public final Intent intent;
    /**
     * When null, reportResult sends nothing and BannerClickListener skips the click report.
     */
    public final ImageComponent listener;
    public final int backgroundColor;
    /**
     * A value of 0 means unset and leaves the system colour; the same holds for titleTextColor and
     * contentColor.
     */
    public final int titleColor;
    public final int titleTextColor;
    public final int contentColor;
    public final int notificationId;
    public final double displayRatio;
    public final String appName;
    public final Bitmap icon;

    /**
     * Null when the builder had no view; the toast then gets no view and toastReady stays false.
     */
    public View bannerView;
    public Toast toast;
    /**
     * True once the banner view is set on the toast; false when there is no view or when setting
     * the gravity or view threw.
     */
    public boolean toastReady;

    /**
     * Vertical offset of the toast from the top: 8dp converted to pixels.
     */
    public int yOffset;

    public final View.OnClickListener bannerClickListener;

    public BannerNotification(BannerBuilder builder) {
        this.context = builder.context;
        this.appName = builder.appName;
        this.icon = builder.icon;
        this.intent = builder.intent;
        // The field holds the builder's own Intent object, so the caller sees this extra too; the
        // intent must be non-null.
        this.intent.putExtra("from_banner_notification", true);
        this.backgroundColor = builder.backgroundColor;
        this.titleColor = builder.titleColor;
        this.titleTextColor = builder.titleTextColor;
        this.contentColor = builder.contentColor;
        this.notificationId = builder.notificationId;
        this.displayRatio = builder.displayRatio;
        this.listener = builder.listener;
        // Created even when no banner view is supplied.
        this.toast = new Toast(context);
        this.bannerClickListener = new BannerClickListener(this);
        View banner2 = builder.bannerView;
        boolean customRom;
        int radius;
        if(banner2 != null) {
            LayoutInflater inflater = (LayoutInflater)this.context.getSystemService("layout_inflater");
            // The inflated root is cast to LinearLayout, so that layout's root must be one;
            // addView then gives banner2 LinearLayout params, which the width step below casts to.
            View ret = inflater.inflate(R.layout.highlight_banner_parent, null);
            ((LinearLayout)ret).addView(banner2);

            View logoAndNameLayout;
            ImageView iconView;
            // getIdentifier returns 0 when the platform has no such id; the null check covers a
            // missing view.
            int iconResId = Resources.getSystem().getIdentifier("icon", "id", "android");
            iconView = banner2.findViewById(iconResId);
            if(iconView != null) {
                iconView.setImageBitmap(icon);
            }

            // Corner radius in pixels for the background drawable; only the isEmui branch lowers
            // it to 15.
            radius = 30;
            customRom = false;
            // OPPO ROM version 7 or later
            RomInfo romInfo = RomInfo.getInstance();
            try {
                // The version string and its parsed number are cached on the RomInfo singleton,
                // where -1.0 marks a number not yet parsed.
                if (TextUtils.isEmpty(romInfo.oppoRomVersion)) {
                    romInfo.oppoRomVersion = romInfo.getSystemProperty("ro.build.version.opporom");
                }
                if (!TextUtils.isEmpty(romInfo.oppoRomVersion)) {
                    if (romInfo.oppoRomVersionNumber == -1.0 && romInfo.oppoRomVersion.length() >= 2) {
                        // Drops the first character and keeps the text before the first dot: V7.1
                        // becomes 7.1, then 7, parsed as 7.0, which sets customRom. A string
                        // shorter than two characters leaves the number at -1.0 and customRom
                        // false.
                        String versionNumber = romInfo.oppoRomVersion.substring(1);
                        romInfo.oppoRomVersionNumber = Double.parseDouble(versionNumber.indexOf(".") > 0
                                ? versionNumber.substring(0, versionNumber.indexOf(".")) : versionNumber);
                    }
                    customRom = romInfo.oppoRomVersionNumber >= 7.0;
                }
            } catch (Throwable ignore) {
                // Any failure while reading or parsing, such as a non-numeric version, falls back
                // to the non-custom layout path.
                customRom = false;
            }
            int headerResId;
            ViewGroup headerParent;
            View mainColumn;
            FrameLayout.LayoutParams layoutParams_mainColumn;

            LinearLayout contentContainer;
            FrameLayout.LayoutParams layoutParams_rightIconContainer;
            ImageView rightIcon;
            LinearLayout.LayoutParams layoutParams_rightIcon;
            if(customRom) {
                headerResId = Resources.getSystem().getIdentifier("notification_header", "id", "android");
                View header = banner2.findViewById(headerResId);
                // Removes the system header from the banner, then copies the main column's bottom
                // margin to its top margin so the two match.
                headerParent = (ViewGroup)header.getParent();
                headerParent.removeView(header);

                mainColumn = banner2.findViewById(Resources.getSystem().getIdentifier("notification_main_column", "id", "android"));
                layoutParams_mainColumn = (FrameLayout.LayoutParams)mainColumn.getLayoutParams();
                layoutParams_mainColumn.topMargin = layoutParams_mainColumn.bottomMargin;
                mainColumn.setLayoutParams(layoutParams_mainColumn);

                contentContainer = banner2.findViewById(Resources.getSystem().getIdentifier("right_icon_container", "id", "android"));
                layoutParams_rightIconContainer = (FrameLayout.LayoutParams)contentContainer.getLayoutParams();
                // The container fills the height and centers its child.
                layoutParams_rightIconContainer.height = ViewGroup.LayoutParams.MATCH_PARENT;
                contentContainer.setVerticalGravity(Gravity.CENTER_VERTICAL);
                layoutParams_rightIconContainer.topMargin = 0;
                layoutParams_rightIconContainer.bottomMargin = 0;
                contentContainer.setLayoutParams(layoutParams_rightIconContainer);

                // The right icon is centred with zero margins and padding inside that container.
                rightIcon = banner2.findViewById(Resources.getSystem().getIdentifier("right_icon", "id", "android"));
                layoutParams_rightIcon= (LinearLayout.LayoutParams)rightIcon.getLayoutParams();
                layoutParams_rightIcon.gravity = Gravity.CENTER;
                layoutParams_rightIcon.topMargin = 0;
                layoutParams_rightIcon.bottomMargin = 0;
                rightIcon.setPadding(0, 0, 0, 0);
                rightIcon.setLayoutParams(layoutParams_rightIcon);
            } else {
                if (RomInfo.getInstance().isVivo()) {
                    if(RomInfo.getInstance().isVivoVersionAtMost4()) {
                        // The system main column's margins position the app's own logo-and-name
                        // row, which shows the icon, the app name and titleColor when set; a top
                        // margin of zero becomes 10dp.
                        logoAndNameLayout = ret.findViewById(R.id.push_notification_logo_and_name_layout);
                        // layout params of the system main column
                        FrameLayout.LayoutParams originIconParams = (FrameLayout.LayoutParams)banner2.findViewById(Resources.getSystem().getIdentifier("notification_main_column", "id", "android")).getLayoutParams();
                        ImageView bigIconImageView = (ImageView) ret.findViewById(R.id.push_notification_small_icon);
                        bigIconImageView.setImageBitmap(icon);

                        TextView textView = (TextView) ret.findViewById(R.id.push_notification_app_name);
                        textView.setText(appName);
                        if(titleColor != 0) {
                            textView.setTextColor(titleColor);
                        }

                        LinearLayout.LayoutParams logoAndNameParams = (LinearLayout.LayoutParams) logoAndNameLayout.getLayoutParams();
                        logoAndNameParams.leftMargin = originIconParams.leftMargin;
                        logoAndNameParams.topMargin = originIconParams.topMargin;
                        if(logoAndNameParams.topMargin == 0){
                            logoAndNameParams.topMargin = TraceUtils.dp2px(context, 10);
                        }
                        logoAndNameLayout.setLayoutParams(logoAndNameParams);
                        logoAndNameLayout.setVisibility(View.VISIBLE);
                    }
                } else if (RomInfo.getInstance().isEmui()) {
                    radius = 15;
                    // At version 10 or later only the header's top and bottom padding are cleared;
                    // the header is looked up in ret, the wrapper that holds banner2.
                    if(RomInfo.getInstance().isEmuiAtLeast10()) {
                        View headerView = ret.findViewById(Resources.getSystem().getIdentifier("notification_header", "id", "android"));
                        headerView.setPadding(headerView.getPaddingLeft(), 0, headerView.getPaddingRight(), 0);
                    } else {
                        // EMUI below version 5
                        RomInfo emuiInfo = RomInfo.getInstance();
                        // customRom is still false here, since this is its else branch, so the
                        // variable is reused for the below-5 result.
                        if (emuiInfo.isEmui()) {
                            try {
                                boolean hasVersion = true;
                                if (emuiInfo.emuiVersionNumber == -1.0) {
                                    if (TextUtils.isEmpty(emuiInfo.emuiVersion)) {
                                        hasVersion = false;
                                    } else {
                                        String emuiVersion = emuiInfo.emuiVersion;
                                        // Takes the text after the first underscore, or the whole
                                        // string if there is none, up to the first dot: X_4.1
                                        // gives 4, which is below 5, so banner2 gets 5dp of left
                                        // padding. An empty version leaves customRom false.
                                        String versionNumber = emuiVersion.substring(emuiVersion.indexOf("_") + 1);
                                        emuiInfo.emuiVersionNumber = Double.parseDouble(versionNumber.indexOf(".") > 0
                                                ? versionNumber.substring(0, versionNumber.indexOf(".")) : versionNumber);
                                    }
                                }
                                customRom = hasVersion && emuiInfo.emuiVersionNumber < 5.0;
                            } catch (Throwable ignore) {
                            }
                        }

                        if(customRom) {
                            banner2.setPadding(TraceUtils.dp2px(context, 5), 0, 0, 0);
                        }
                    }
                } else if (RomInfo.getInstance().isMiui()) {
                    // The wrapper takes banner2's side padding plus 13dp at top and bottom; the
                    // banner and its optional inner layout get backgroundColor.
                    ret.setPadding(banner2.getPaddingLeft(), TraceUtils.dp2px(context, 13), banner2.getPaddingRight(), TraceUtils.dp2px(context, 13));
                    banner2.setBackgroundColor(backgroundColor);

                    View bannerInnerLayout = banner2.findViewById(R.id.push_inner_layout);
                    if (null != bannerInnerLayout) {
                        bannerInnerLayout.setBackgroundColor(backgroundColor);
                    }
                }
            }

            if (this.titleColor != 0) {
                // Header colours go to vendor ids only above version 4, since at 4 or below the
                // custom app-name row was already coloured; other ROMs colour the platform app
                // name, time divider and time views.
                if (RomInfo.getInstance().isVivo()) {
                    if (!RomInfo.getInstance().isVivoVersionAtMost4()) {
                        this.setTextColorById(ret, Resources.getSystem().getIdentifier("sub_time_divider", "id", "vivo"), this.titleColor);
                        this.setTextColorById(ret, Resources.getSystem().getIdentifier("sub_time", "id", "vivo"), this.titleColor);
                    }
                } else {
                    this.setTextColorById(ret, Resources.getSystem().getIdentifier("app_name_text", "id", "android"), this.titleColor);
                    this.setTextColorById(ret, Resources.getSystem().getIdentifier("time_divider", "id", "android"), this.titleColor);
                    this.setTextColorById(ret, Resources.getSystem().getIdentifier("time", "id", "android"), this.titleColor);
                }
            }

            if (this.titleTextColor != 0) {
                this.setTextColorById(ret, Resources.getSystem().getIdentifier("title", "id", "android"), this.titleTextColor);
            }

            if (this.contentColor != 0) {
                this.setTextColorById(ret, Resources.getSystem().getIdentifier("text", "id", "android"), this.contentColor);
            }

            WindowManager wm = (WindowManager)context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
            Point outPoint = new Point();
            wm.getDefaultDisplay().getSize(outPoint);
            yOffset = TraceUtils.dp2px(context, 8);

            // The banner is made 10dp narrower than the screen width; if 10dp converts to 30px, a
            // 1080px screen gives 1050px.
            int realWidth = context.getResources().getDisplayMetrics().widthPixels;
            realWidth = realWidth - TraceUtils.dp2px(context, 10);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)banner2.getLayoutParams();
            layoutParams.width = realWidth;
            banner2.setLayoutParams(layoutParams);

            // The rounded background uses backgroundColor, white unless the builder changed it,
            // and goes on the wrapper rather than on banner2.
            GradientDrawable drawable = new GradientDrawable();
            // A rectangle rounded by radius.
            drawable.setShape(GradientDrawable.RECTANGLE);
            drawable.setCornerRadius(radius);
            drawable.setColor(this.backgroundColor);

            ret.setBackground(drawable);
            this.bannerView = ret;
        } else {
            this.bannerView = null;
        }

        if(this.bannerView != null) {
            this.bannerView.setOnClickListener(bannerClickListener);
            this.toastReady = true;
            // If gravity or view setup throws, the constructor returns early and skips the
            // window-flag change below.
            try {
                this.toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, this.yOffset);
                this.toast.setView(this.bannerView);
            } catch (Throwable throwable) {
                this.toastReady = false;
                return;
            }

            try {
                // Reads the toast's internal window parameters by reflection; if these fields are
                // absent, the failure is only logged and the toast keeps its default flags.
                Field mTNField = this.toast.getClass().getDeclaredField("mTN");
                mTNField.setAccessible(true);
                Object mTN = mTNField.get(this.toast);
                if (null != mTN) {
                    Field mParamsField = mTN.getClass().getDeclaredField("mParams");
                    mParamsField.setAccessible(true);
                    Object mParams = mParamsField.get(mTN);
                    if (mParams instanceof WindowManager.LayoutParams) {
                        WindowManager.LayoutParams params = (WindowManager.LayoutParams) mParams;
                        // The assignment replaces whatever flags were there instead of adding to
                        // them.
                        params.flags = 8 | 128; // FLAG_NOT_FOCUSABLE | FLAG_KEEP_SCREEN_ON
                    }
                }
            } catch (Throwable throwable) {
                TraceUtils.logPush("PushBannerNotification", "initToast: reflection failure");
            }
        }

    }

    /**
     * Sets a colour on the TextView with the given id under view; a missing view is skipped, and
     * any exception, including a view of another type failing the cast, is swallowed.
     */
    public final void setTextColorById(View view, int idId, int color) {
        try {
            TextView textView = view.findViewById(idId);
            if (null != textView) {
                textView.setTextColor(color);
            }
        } catch (Throwable ignore) {

        }
    }

    /**
     * Mutable holder that the BannerNotification constructor reads once; intent must be set before
     * construction, and a null bannerView yields a banner with no view.
     */
    public static class BannerBuilder {
        public final Context context;
        public String appName;
        public Bitmap icon;
        public Intent intent;
        public ImageComponent listener;
        public int backgroundColor;
        public int titleColor;
        public int titleTextColor;
        public int contentColor;
        public int notificationId;
        public double displayRatio;
        public View bannerView;
        public boolean unusedFlag;

        public BannerBuilder(Context context) {
            this.context = context;
            // Only backgroundColor gets a default; the three text colours stay 0, which means
            // unset.
            this.backgroundColor = Color.WHITE;
        }
    }

    /**
     * Bound to the main looper, so a message whose what is 1 cancels the toast on the main thread;
     * other messages only reach the base handler.
     */
    public final Handler toastHandler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1 && BannerNotification.this.toast != null) {
                BannerNotification.this.toast.cancel();
            }
        }
    };

    /**
     * result and msg go into the startSuccess and errMsg fields of a banner_click_result event; on
     * a JSONException the trace is printed and the event is still sent with whatever fields were
     * put.
     */
    public void reportResult(boolean result, String msg) {
        if (this.listener != null) {
            JSONObject params = new JSONObject();
            try {
                params.put("startSuccess", result);
                params.put("errMsg", msg);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            ServiceRegistry.getService(PushMonitor.class).monitorEvent("banner_click_result", params, null, null);
        }

    }
}
