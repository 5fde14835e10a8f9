/*
 * Binds the settings page. bind looks up six button TextViews by id in a fixed order. If all of
 * them exist, it builds the binding and uses the root LinearLayout as both rootLayout and
 * groupLayout. A missing button aborts with a NullPointerException naming its id.
 */
package app.profile.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.bytedance.android.pi.R;

/**
 * SettingsBinding2 - 设置主页 ViewBinding。
 */
public final class SettingsBinding2 implements ViewBinding { 
  
  /** 根容器（LinearLayout）。 */
  public final LinearLayout rootLayout;
  /** 隐私设置按钮。 */
  public final TextView privacyButton;
  /** 通知设置按钮。 */
  public final TextView notificationButton;
  /** 帐户与安全按钮。 */
  public final TextView accountButton;
  /**
   * Entry for other settings, taken from the btn_other_settings view.
   */
  public final TextView otherButton;
  /** 调试工具按钮。 */
  public final TextView debugButton;
  /** 反馈入口按钮。 */
  public final TextView feedbackButton;
  /** 分组容器（LinearLayout，即根视图本身）。 */
  public final LinearLayout groupLayout;
  
  /**
   * The argument order matches the lookup order in bind, not the field order.
   */
  public SettingsBinding2(
      LinearLayout rootLayout,
      TextView accountButton,
      TextView debugButton,
      TextView feedbackButton,
      TextView notificationButton,
      TextView otherSettingsButton,
      TextView privacyButton,
      LinearLayout groupContainer) {
    this.rootLayout = rootLayout;
    this.privacyButton = privacyButton;
    this.notificationButton = notificationButton;
    this.accountButton = accountButton;
    this.otherButton = otherSettingsButton;
    this.debugButton = debugButton;
    this.feedbackButton = feedbackButton;
    this.groupLayout = groupContainer;
  }
  
  @NonNull
  @Override
  public View getRoot() {
    return rootLayout;
  }
  
  /** 绑定设置页根视图；缺少必需控件时抛出 NullPointerException。 */
  @NonNull
  public static SettingsBinding2 bind(@NonNull View rootView) {
    // id always holds the id of the lookup in progress, so a break out of the block still names
    // the view that was missing.
    int id;
    // Each failed lookup breaks out of this labeled block, skipping the return, so the throw below
    // is reached only on failure.
    missingId: {
      id = R.id.btn_account_and_security;
      TextView btnAccountAndSecurity = (TextView) rootView.findViewById(id);
      if (btnAccountAndSecurity == null) {
        break missingId;
      }

      id = R.id.btn_debug_tools;
      TextView btnDebugTools = (TextView) rootView.findViewById(id);
      if (btnDebugTools == null) {
        break missingId;
      }

      id = R.id.btn_feedback;
      TextView btnFeedback = (TextView) rootView.findViewById(id);
      if (btnFeedback == null) {
        break missingId;
      }

      id = R.id.btn_notification_settings;
      TextView btnNotificationSettings = (TextView) rootView.findViewById(id);
      if (btnNotificationSettings == null) {
        break missingId;
      }

      id = R.id.btn_other_settings;
      TextView btnOtherSettings = (TextView) rootView.findViewById(id);
      if (btnOtherSettings == null) {
        break missingId;
      }

      id = R.id.btn_privacy_settings;
      TextView btnPrivacySettings = (TextView) rootView.findViewById(id);
      if (btnPrivacySettings == null) {
        break missingId;
      }

      // The layout's root must be a LinearLayout. The same object is passed for two arguments, so
      // rootLayout and groupLayout are one view.
      LinearLayout groupContainer = (LinearLayout) rootView;

      return new SettingsBinding2(groupContainer, btnAccountAndSecurity, btnDebugTools,
          btnFeedback, btnNotificationSettings, btnOtherSettings, btnPrivacySettings,
          groupContainer);
    }
    // Example: if btn_feedback is absent, the first two lookups pass, id is R.id.btn_feedback when
    // the break happens, and the message ends with that id's resource name.
    String resourceName = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
  }
}
